/*
 * An applet that shows a keypad for a seven-symbol code and opens a page named after it. init
 * reads applet parameters, builds sixteen V4Code2 children at fixed positions and loads the
 * background image. start checks a registration parameter and launches a thread that animates the
 * wheel and display every 50 ms. Key presses arrive in buttonClicked, which edits the digits and
 * digitText slots at the digitCount cursor, clears them, or on value 15 builds password and asks
 * the browser to show password plus ".html". paint shows the entered slots as seven-segment
 * figures through drawDigit, and the declined and registered flags pick the display strip's
 * message.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class V4Codelink extends Applet implements Runnable{

  private boolean m_Fix;

  AudioClip soundtrack;
  /**
   * Target frame for showDocument; the Frame parameter replaces the default.
   */
  private String frameName = "_self";  
  final String frameParamName = "Frame";
  private int spare;
  /**
   * Set by start when checkRegistration passes. It decides whether openPage keeps the UrlBase
   * address and which message the display shows.
   */
  boolean registered; 
  Thread thread;
  V4Code2 btn1,btn2,btn3,btn4,btn5,btn6,
  btn7,btn8,btn9, btn10,btn11, btn12,
  btnCorrect,btnReset,wheel,display;  
  boolean m_boldFace;
  private int panelX, panelY, lastValue,unusedValue;
  /**
   * Key entry stores into indices 1 to 7 only, because digitCount is incremented before each
   * store; index 0 is only ever cleared.
   */
  private int[] digits;
  private String[] digitText; 
  /**
   * digitCount is the index of the last filled slot, 0 meaning none filled.
   */
  private int unusedCount, digitCount, digitWidth, digitHeight;  
  private int passX, passY, counter; 
  String password;
  /**
   * Set when a submitted code lacks the required sequence; cleared at the start of openPage and on
   * reset.
   */
  boolean declined;
  private URL baseUrl;
  private String baseString;
  private String spareText = "45";
  private int spareLevel = 2;
  boolean spareFlag=true;
  private String spareUrl;
  private String protocol; //protocol of the base URL
  private final String userCodeParam = "Usercode";
  Image backImage;
  private final String backImageParam = "BackImage";
  /**
   * Counts thread ticks; after the fifth the applet repaints once and introRunning turns false.
   */
  int introFrames;
  boolean introRunning = true;
  String soundFile="sound.au";
  private Image offImage;
  private Dimension offSize; 
  private Graphics offGraphics;   
  
  
  /**
   * Clearing thread lets a later start create a new one.
   */
  public void stop(){if(thread!=null){  thread.stop();  thread=null;   }   }  
     
   /**
    * Joins slots 1 to 7 of digitText into password and rejects it unless it contains "Ab", the A
    * and b keys pressed one after the other. Otherwise it resolves the page against the base URL:
    * keys 1, A, b, 2, 3, 4, 5 request "1Ab2345.html". It returns false on a malformed URL.
    */
   boolean openPage()
   {      
      declined=false;
      password="";
      AppletContext ac = getAppletContext();
      int i=1;
      do password+=digitText[i++];
      while(i<=7);
      if(password.indexOf("Ab")<=-1)  { declined=true;repaint();return false;}      
      try       {        
        String req=password+".html";
       // Without registration the document base is always used, ignoring any UrlBase parameter.
       if(!registered) baseUrl=getDocumentBase();
        URL url = new URL(baseUrl,req);
        ac.showDocument(url,frameName);
     }
     catch(MalformedURLException e)       {
        return(false);
     }
      catch(IOException e)       {        
        return(false);
     }
      
      repaint();
     return(true);
   }  
  /**
   * Reads RegistrationID, requires more than nine characters and reverses it. The first two
   * reversed characters must equal lice and the last two ver. The rest, minus three trailing
   * characters, must contain a hyphen. The digits on both sides of that hyphen, joined, must parse
   * as an int divisible by divisor.
   */
  boolean checkRegistration()
  {
    int divisor=2098;//number to divide serial no
    String lice="f-";//which licence is this
    String ver="3C";//which version this is for
    boolean kill=true;
    String codeS="";
    String s=getParameter("RegistrationID");
    if(s==null){;return false;}
    if(s!=null)codeS=s;
    codeS=codeS.trim();     
    String Mirror="";
    int sl=codeS.length();
    String m="";
    int count=sl;
    try{
    if(sl<=9){return false;}
    // Reverses the string one character per pass: for "0123456789" the first pass takes "9", the
    // tenth takes "0", and the extra last pass clamps count to 0 and adds an empty string.
    for(int c=0;c<=sl;c++){
      count--;
      if(count<=0)count=0;      
      m=codeS.substring(count,sl-c);      
      Mirror=Mirror+m;
      }
      
    }catch (Exception e){return false;}     
    s=Mirror;
    sl=s.length();
    String Pf=s.substring(0,2);
    String EPf=s.substring(sl-2,sl);
    // Drops the two-character prefix and three trailing characters, so the hyphen must lie in this
    // middle part.
    String h=s.substring(2,sl-3);
   
    int M=h.indexOf("-");
    //check for secure errors
    if(M<0)return false;
    String Bitup=h.substring(0,M);
    String Bitdn=h.substring(M+1,h.length());
    String Bitzz=Bitup+Bitdn;    
    String debug="Code:"+codeS+" The Reverse:"+Mirror+" licence:"+Pf+"  Version"+EPf+"\n" +h+"  "+Bitzz;
    int Code=1;
    //convert the serial digits to an integer
    try{Code=Integer.parseInt(Bitzz);
      }catch (Exception e){Bitzz="0";return false;
    }
    int rem=0;
    rem=Code % divisor;
    boolean B=false;
    B=ver.equals(EPf);
    boolean bb=true;
    bb=lice.equals(Pf);
    String status="not Registered";
    if((rem==0)&&B&&bb){status="Licenced" ;return true;}
    return false; 
  }
  /**
   * Value 20 only repaints and 15 submits the code. 13 clears the current slot and steps the
   * cursor back, never below 0. 14 clears all eight slots and resets the cursor. Any other value
   * is appended as the next symbol.
   */
  public void buttonClicked(int value)
   { 
     if(value==20) {repaint();return;}
     lastValue=value;      
      if (value==15)      {display.resetScroll();openPage();   return;}      
      if(value==13)
      { 
          digits[digitCount]=0;
          digitText[digitCount]=""+digits[digitCount];
          repaint();
          digitCount--;
          if(digitCount<=-1)digitCount=0;
          return;  
      }     
      
      if(value==14)
      {declined=false;
      display.resetScroll();
          int c=0;
          do{
          digits[c]=0;
          digitText[c]=""+digits[c];
          }
          while(++c<=7);          
          repaint();
          digitCount=0;
          return;
      }
      digitCount++;  
      // Once seven symbols are entered, another key moves the cursor to 8, then back to 7 and is
      // ignored, so slot 7 keeps its value.
      if(digitCount>=8){digitCount=7;return;}
      digits[digitCount]=value;
      int b=0;
      // Rebuilds every slot's text, showing 10, 11 and 12 as A, b and c.
      do{
       digitText[b]=""+digits[b];
       if(digits[b]==10)digitText[b]="A";
       if(digits[b]==11)digitText[b]="b";
       if(digits[b]==12)digitText[b]="c";
      } while(++b<=7);
      
      // The clip plays once for each accepted symbol; it is null if loading failed.
      if (soundtrack != null) {
          soundtrack.play();
        }
       repaint();  
   }  
   public void paint(Graphics g)   
     { 
      g.setColor(Color.lightGray );
      g.fillRect(0,0,size().width,size().height);   
      if(backImage!=null)   {
         int wid=backImage.getWidth(this);
         int hei=backImage.getHeight(this);
         int w=size().width; 
         int h=size().height;
         // The loops run to cols and rows inclusive, so one extra column and row are drawn: a
         // width of 240 with 50-pixel tiles gives cols 5 and covers 300 pixels.
         int cols=w/wid+1;
         int rows=h/hei+1;
         for(int row=0;row<=rows;row++)
            for(int col=0;col<=cols;col++)
               g.drawImage(backImage,col*wid,row*hei,this);
      }
      g.setColor(Color.lightGray );
      g.draw3DRect(0,0,size().width-1,size().height-1,true); 
      g.draw3DRect(5,5,size().width-11,size().height-11,false); 
      g.setColor(Color.gray );  
      g.draw3DRect(panelX-4,panelY-1,92,121,false);
      g.setColor(Color.lightGray );
      g.fill3DRect(passX-7,passY-7,126,59,true); 
      g.fill3DRect(passX-6,passY-6,124,57,false);
      g.setColor(Color.darkGray.darker());
      g.fill3DRect(passX-5,passY-5,122,55,true);
      g.setColor(Color.red );
      g.drawString("Pass:",passX,passY+15);
      g.setColor(Color.black );       
      // Black digit window from x 150 to 222 and y 25 to 43. Figures start at passX+30+5 = 153,
      // and the seventh ends at 218, inside it.
      g.fillRect(150,25,72,18);      
      // Slot 0 is never drawn; slots 1 to 7 are spaced 10 pixels apart.
      drawDigit( g,passX+30,passY,digits[1]);
      drawDigit( g,passX+40,passY,digits[2]);
      drawDigit( g,passX+50,passY,digits[3]);
      drawDigit( g,passX+60,passY,digits[4]);
      drawDigit( g,passX+70,passY,digits[5]);
      drawDigit( g,passX+80,passY,digits[6]);
      drawDigit( g,passX+90,passY,digits[7]);    
      g.setColor(Color.green.darker()  );
      g.drawString("Status:",passX,passY+40);        
     } 
   
    public void distroy(){ offGraphics.dispose();}   
   /**
    * Same offscreen double buffering as in V4Code2, for the applet's own background and readout.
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
   public void start ()  {   
        // A failed check does not clear registered, so only a pass changes it.
        if (checkRegistration()) {registered=true;          }
        if (thread == null)       
        {thread = new Thread (this); 
          thread.start();}}
        
   /**
    * Each tick advances the wheel and scroller and sleeps 50 ms, about twenty frames a second. An
    * interruption is ignored and the loop continues.
    */
   public void run ()  
   {while (true){
         try{
            wheel.animate();
            display.animate();
             Thread.sleep(50); 
             if(introRunning){if(introFrames==5){repaint();introRunning=false;}else introFrames++;} 
             
            }
         catch(InterruptedException e){           
         }         
       }
   }
   public void init() 
   {    
       String s=getParameter("BackSound");
       if(s!=null)soundFile=s;
      s=getParameter("UrlBase");
      if(s!=null){          
          // An unparseable UrlBase falls back to the document base.
          try{ baseUrl=new  URL(s);
          }catch(Exception e){baseUrl=getDocumentBase();}
      }
      else
      baseUrl=getDocumentBase();
      try{
              if(soundFile!=null)
                  soundtrack = getAudioClip(getCodeBase(), soundFile);}catch(Exception e){soundtrack=null;}
    
        s=getParameter(frameParamName);  
        if(s!=null) frameName = s; 
           s=getParameter("FixCodelink");
        if(s!=null)m_Fix=Boolean.valueOf(s).booleanValue();         
        s=getParameter("BoldFace");
        if(s!=null)m_boldFace=Boolean.valueOf(s).booleanValue();
      lastValue=3;
      password="";
      digits=new int[8];      
      int c=0;
      do{digits[c]=0;}
        while(++c<=7);
      baseString=baseUrl.toString();
      digitText=new String[8];
      // With no layout manager, the move and resize calls below fix each child's position.
      setLayout(null); 
      // Keys 1 to 12 form a 3-column, 4-row grid at 30-pixel steps from (14,14); the bottom row
      // holds 10, 11 and 12, shown as A, b and c.
      btn1= new V4Code2(this,1,30,m_boldFace);add(btn1);      
      btn2= new V4Code2(this,2,30,m_boldFace);add(btn2);
      btn3= new V4Code2(this,3,30,m_boldFace);add(btn3);
      btn4= new V4Code2(this,4,30,m_boldFace);add(btn4);
      btn5= new V4Code2(this,5,30,m_boldFace);add(btn5);
      btn6= new V4Code2(this,6,30,m_boldFace);add(btn6);    
      btn7= new V4Code2(this,7,30,m_boldFace);add(btn7);
      btn8= new V4Code2(this,8,30,m_boldFace);add(btn8);
      btn9= new V4Code2(this,9,30,m_boldFace);add(btn9);
      btn10=new V4Code2(this,10,30,m_boldFace);add(btn10);
      btn11=new V4Code2(this,11,30,m_boldFace);add(btn11);
      btn12=new V4Code2(this,12,30,m_boldFace);add(btn12);      
      btnCorrect=new V4Code2(this,13,60,m_boldFace);add(btnCorrect);
      btnReset=new V4Code2(this,14,60,m_boldFace);add(btnReset);
      wheel=new V4Code2(this,15,60,m_boldFace);add(wheel);    
      // Value 20 makes this child paint the scrolling message strip.
      display=new V4Code2(this,20,60,m_boldFace);add(display);      
      passX=118;passY=22;
      panelX=14;panelY=14; 
      resize(240,140);
      btn1.move( panelX,panelY);
      btn2.move( panelX+30,panelY);
      btn3.move( panelX+60,panelY);
      btn4.move( panelX,panelY+30);
      btn5.move( panelX+30,panelY+30);
      btn6.move( panelX+60,panelY+30);
      btn7.move( panelX,panelY+60);
      btn8.move( panelX+30,panelY+60);
      btn9.move( panelX+60,panelY+60);
      btn10.move(panelX,panelY+90);
      btn11.move(panelX+30,panelY+90);
      btn12.move(panelX+60,panelY+90);
      btnCorrect.resize(63,25);
      btnReset.resize(63,25);     
      // After the shift panelX is 17, placing Correct at (113,81), Reset at (113,108), the 55x52
      // wheel at (180,81) and the display at (157,47).
      panelX+=3;
      btnCorrect.move(panelX+96,panelY+67);
      btnReset.move(panelX+96,panelY+94);
      wheel.move(panelX+163,panelY+67); 
      wheel.resize(55,52);
      display.move(panelX+140,47);
      display.resize(60,20);
      protocol=baseUrl.getProtocol();    
      try{   
        String imageName =getParameter(backImageParam);           
         if(imageName!=null){
         MediaTracker mt=new MediaTracker(this);
         // The image loads from the document base. waitForID blocks until it arrives so paint can
         // read its size, and any exception leaves no image.
         backImage =getImage(getDocumentBase() ,imageName);         
         mt.addImage(backImage,0);
         try{mt.waitForID(0); } catch (Exception e){}}
         
      }
       catch (Exception e){backImage=null;}              
   }    
   
   /**
    * Draws one figure as seven short lines in a cell at (x+5, y+5), with lit segments bright green
    * and unlit ones dark green. Value 0, or any value outside 0 to 12, lights no segment, so an
    * empty slot and a 0 look alike.
    */
   public void drawDigit(Graphics g,int x,int y,int value){  
   int top=y+5;
   int left=x+5;
   digitWidth=4; 
   digitHeight=4; 
   boolean segTop =false;   //top segment
   boolean segMid=false;
   boolean segBottom=false;     
   boolean segLeftTop=false;
   boolean segLeftBottom =false;
   boolean segRightTop=false;
   boolean segRightBottom=false;     
   switch ( value ) {            
       case 0 :           
           break;
       case 1 :            
           segRightTop=true;
           segRightBottom=true;
           break; 
       case 2 :     
           segTop=true;
           segMid=true;
           segBottom=true; 
           segLeftBottom =true;
           segRightTop=true;
           break;
       case 3 :         
           segRightTop=true;
           segRightBottom=true;
           segTop=true;
           segMid=true;
           segBottom=true;
           break; 
       case 4 : 
           segRightTop=true;
           segRightBottom=true;
           segMid=true;
           segLeftTop=true;
           break;      
       case 5 :
           segTop=true;
           segMid=true;
           segBottom=true;           
           segRightBottom=true;
           segLeftTop=true;          
           break;
       case 6 :         
           segTop=true;
           segMid=true;
           segBottom=true;           
           segLeftTop=true;
           segRightBottom=true;
           segLeftBottom=true;
           break;
       case 7 :        
           segRightTop=true;
           segRightBottom=true;
           segTop=true;
           break;               
       case 8 :           
           segTop=true;
           segMid=true;
           segBottom=true;
           segTop=true;      
           segRightTop=true;
           segRightBottom=true;
           segLeftTop=true;
           segLeftBottom =true;
           break;            
       case 9 :                        
           segRightTop=true;
           segRightBottom=true;
           segMid=true;
           segTop=true;
           segBottom=true;           
           segLeftTop=true;  
           break;            
       case 10 :           
           segMid=true;   
           segTop=true;           
           segRightTop=true;
           segRightBottom=true;
           segLeftTop=true;
           segLeftBottom =true;
           break; 
       case 11 :           
           segLeftTop=true;
           segLeftBottom =true;
           segMid=true; 
           segBottom=true;           
           segRightBottom=true; 
           break; 
       case 12 :           
           segLeftBottom =true;
           segBottom=true;           
           segMid=true; 
            break;           
         }  
   // Horizontal segments sit at dy -1, 6 and 13; the middle one is one pixel shorter at each end.
   int dx=0;
   int dy=-1;
     if (segTop)          g.setColor(Color.green.brighter());
     else        g.setColor(new Color(40,60,40));
     g.drawLine(left+dx,top+dy,left+dx+digitWidth,top+dy);
     if ( segMid)          g.setColor(Color.green.brighter());
     else        g.setColor(new Color(40,60,40));
     dy=digitHeight+2  ;    
     g.drawLine(left+dx+1,top+dy,left+dx+digitWidth-1,top+dy);
     if ( segBottom)        g.setColor(Color.green.brighter());
     else       g.setColor(new Color(40,60,40));
     dy=2*digitHeight+5;
     g.drawLine(left+dx,top+dy,left+dx+digitWidth,top+dy);
     dx=-1;dy=0;
     //left top
     if (segLeftTop )
         g.setColor(Color.green.brighter());
     else 
         g.setColor(new Color(40,60,40));
     g.drawLine(left+dx,top+dy,left+dx,top+dy+digitHeight+1);
     //right top   
     if (segRightTop  )      
         g.setColor(Color.green.brighter());
     else   
         g.setColor(new Color(40,60,40));
     // Right verticals are at dx 5 and left ones at dx -1; upper ones span dy 0 to 5, lower ones 7
     // to 12.
     dx=digitWidth+1  ;
     dy=0  ;
     g.drawLine(left+dx,top+dy,left+dx,top+dy+digitHeight+1);    
    //right bottom
     if (segRightBottom  )      
         g.setColor(Color.green.brighter());
     else    
         g.setColor(new Color(40,60,40));
     dy=digitHeight+3;
     g.drawLine(left+dx,top+dy,left+dx,top+dy+digitHeight+1); 
     //left bottom
     dx=-1;
     if (segLeftBottom )  
         g.setColor(Color.green.brighter());
     else    
         g.setColor(new Color(40,60,40)); 
     // dy still holds the lower value set for the right-bottom segment.
     g.drawLine(left+dx,top+dy,left+dx,top+dy+digitHeight+1);     
   
  }  
   
}
