/*
 * A canvas that acts as one keypad element, with its look and behaviour chosen by the integer
 * value it is built with. Values 1 to 12 are raised keys with a centred character, and 13 and 14
 * are text keys. Value 15 shows an animated circular arrow, and 20 is a black strip of scrolling
 * red text. A press inside the border arms the key and sinks it, and moving out and back in raises
 * and re-sinks it while armed. A release while armed and sunk reports the value to the owning
 * applet, whose thread calls animate to advance the wheel and the scroller.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

class V4Code2 extends Canvas
{   
   int slot;
  Font font;  
  String label;
  int value;
  V4Codelink owner;
  boolean marked;
  /**
   * Gray by default; the constructor switches it to lightGray for values 15 and above.
   */
  Color bgColor=Color.gray;
  /**
   * angle is the start of the wheel's green arc in degrees, stepping 0 to 350 by 10; scrollPos is
   * the scroller's text offset in pixels.
   */
  int angle,scrollPos;
  /**
   * Re-sinks the face if the pointer returns while the press is still held, undoing what mouseExit
   * did.
   */
  public boolean mouseEnter(Event evt, int x, int y)
  {
      if(armed) setUp(false);      
      return true;
   }
  /**
   * After a reset the next animate call sees 0, decrements below zero and wraps to 475+width, so
   * the text restarts from the right edge.
   */
  public void resetScroll(){scrollPos=0;}
  /**
   * A sunken key draws its text one pixel right and down. Raised digits are green, raised values
   * 13 and 14 are dark red, and any sunken key is red.
   */
  void drawValue(Graphics g,boolean up)
  { 
       g.setFont(font);
       String s=""+value;
       int o=1;
       if(up)o=0;
       // Centring uses (x-w)/2 below; for a height of 30 the baseline y is 19.
       int x=size().width;      //find center for carving 
       int y=size().height/2+4;
       if(value==10)s="A";
       if(value==11)s="b";
       if(value==12)s="c";
       if(value==13)s="Correct<";
       if(value==14)s="<< Reset";
       if(value==15)s="";
       if(up)
         if(value>=13)g.setColor(Color.red.darker());
         else g.setColor(Color.green);      
       else g.setColor(Color.red);
       int w=metrics.stringWidth(s);       
       g.drawString(s,(x-w)/2+o,y+o);
  } 
   FontMetrics metrics;
   public boolean mouseExit(Event evt, int x, int y)
   {    if(armed)  setUp(true);
      return true;
   }
  private Image offImage;
  private Dimension offSize; 
  private Graphics offGraphics;   
  /**
   * armed is true only between a press inside the border and the next release.
   */
  boolean up=true,armed;
  public void paint(Graphics g)
  { 
     // The display strip paints only its scrolling text, with no frame.
     if(value==20){scroller(g);return;}
     g.setColor(bgColor);
     g.fillRect(0,0,size().width,size().height);
     g.setColor(bgColor);
     if(up)       paintUp(g);
     else  {paintUp(g);paintDown(g);}
     drawValue(g,up);
     if(value==15)drawWheel(g,up);
  } 
   /**
    * Called about every 50 ms by the owner's thread, for the wheel and display only. scrollPos
    * moves one pixel left per call and wraps once it reaches zero.
    */
   public void animate(){
       angle+=10;
       if(angle>=360) angle=0;
       scrollPos--;
       if(scrollPos<=0)scrollPos=475+size().width;      
       repaint();   
   } 
   /**
    * The value is reported only if the key is still armed and sunk, so a release after dragging
    * off (which raised it) does nothing. The key is then raised and disarmed either way.
    */
   public boolean mouseUp(Event evt, int x, int y)
   {    if(armed&&!up)buttonClicked();
    setUp(true);
    armed=false;
    return true;
   }
   public void distroy(){ offGraphics.dispose();}
   public void scroller(Graphics g)
   { String s="Please enter your 7 digit password. Codelink by Brightfern Studio http://brightfern.example";   
         
        g.setColor(Color.black);
        g.fillRect(0,0,size().width,size().height);
        g.setColor(Color.red);
        // The unregistered message is checked last, so it wins over the declined one.
        if(owner.declined)s="Password declined please try again!  Codelink by Brightfern Studio http://brightfern.example";
        if(!owner.registered) s="Codelink is not registered for this address please contact Brightfern Studio at http://brightfern.example";
        // With x = scrollPos-475 and scrollPos wrapped to 475+width, the text starts just past the
        // right edge and slides left.
        g.drawString(s,scrollPos-475,15);
   }
   /**
    * Paints into an offscreen image, which is recreated whenever the component size changes, then
    * copies it in one step.
    */
   public final synchronized void update(Graphics g) {     
     Dimension d = size();
     if ((offImage == null) || (d.width != offSize.width) || (d.height != offSize.height)) {
       offImage = createImage(d.width, d.height);
       offSize = d;
       offGraphics = offImage.getGraphics();
     }
     paint(offGraphics);
     g.drawImage(offImage, 0, 0, null);
   } 
  void buttonClicked(){
      owner.buttonClicked(value);      
  }
  void paintUp(Graphics g)
    {
     g.setColor(bgColor);
     g.fill3DRect(0,0,size().width,size().height,true);      
     g.setColor(bgColor);
     g.fill3DRect(3,3,size().width-6,size().height-6,true);
     g.setColor(Color.black );
     g.drawRect(2,2,size().width-5,size().height-5);
   } 
   /**
    * Draws a circle of radius 18 around the centre, gray and white bevel arcs, a 200-degree green
    * arc starting at -angle, and a filled arrowhead. Sunken state shifts everything one pixel.
    */
   void drawWheel(Graphics g, boolean up)
   {   
       int off=0;if(!up)off=1;
       int x0=size().width/2-1;
       int y0=size().height/2-1; 
       g.setColor(Color.black);
       g.drawArc(x0-18+off,y0-18+off,36,36,0,360);
       g.setColor(Color.gray);
       g.drawArc(x0-19+off,y0-19+off,38,38,50,180);       
       g.setColor(Color.white);
       g.drawArc(x0-19+off,y0-19+off,38,38,240,165);
       if(up)g.setColor(Color.green);
       else g.setColor(Color.green.darker());
       g.drawArc(x0-18+off,y0-18+off,36,36,-angle,200); 
       Polygon p=new Polygon();
       p.addPoint(x0-9+off,y0-13+off);
       p.addPoint(x0+14+off,y0+off);
       p.addPoint(x0-9+off,y0+13+off);
       p.addPoint(x0-2+off,y0+off);
       g.fillPolygon(p);
   }
   public boolean mouseDown(Event evt, int x, int y)
   { 
    boolean inside;     
    int  x2=size().width-4;
    int  y2=size().height-4;     
    // only presses inside the button border count
    inside=(x>=3)&(x<=x2)&(y>=3)&(y<=y2);
    
    // With a width of 30, x counts only from 3 to 26, so presses on the 3-pixel frame are ignored.
    if(inside)
     { setUp(false);
        armed=true;
     }
     
      return true;
   }
  void setLabel(String label)
    {
       this.label=label;repaint();
   }   
   /**
    * Bold picks Helvetica bold, otherwise Dialog plain. Height is 30, or 50 for 15 and above, or
    * 25 for 13 and 14; the owner may resize afterwards.
    */
   public V4Code2(V4Codelink owner,int val,int w,boolean bold)
  {  if(bold)font=new Font("Helvetica",Font.BOLD,12);
     else font=new Font("Dialog",Font.PLAIN,12);
      metrics=getFontMetrics(font);      
      this.owner=owner;    
     int h=30;
     if(val>=15){h=50;bgColor=Color.lightGray;}   
     if(val==13)h=25;  
     if(val==14)h=25;       
     resize(w,h); 
     value=val; 
  }
   public void setUp(boolean up)
  {
    // Repaints only on a real change, so repeated enter and exit events cost nothing.
    if(this.up!=up){this.up=up;repaint();}
  }
    /**
     * Fills the face and draws darker top and left lines as an inner shadow.
     */
    void paintDown(Graphics g)
    {  
     g.setColor(bgColor);
     g.fillRect(3,3,size().width-4,size().height-4);
     g.setColor(bgColor.darker()); 
     g.drawLine(3,3,size().width-5,3);
     g.drawLine(3,3,3,size().height-4);     
     g.setColor(Color.black);
     g.drawRect(2,2,size().width-5,size().height-5);
   }  
    
          
}
