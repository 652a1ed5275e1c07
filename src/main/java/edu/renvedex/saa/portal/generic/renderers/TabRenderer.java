/*
 * Produces GIF images for navigation tabs, one "on" and one "off" version per item name, written
 * as name_on.gif and name_off.gif in the configured output directory. The source, end-cap and
 * bottom images come from parameters resolved against the webapp home and are loaded
 * asynchronously through the AWT Toolkit. The class observes those loads itself and polls a shared
 * flag until each draw can complete. Each image is composed from the source background, the name
 * in bold Arial, an end cap placed after the text and, for "off" only, a bottom strip, then
 * cropped to fit. A set of file names keeps each image from being handled twice per instance.
 */
package edu.renvedex.saa.portal.generic.renderers;

import edu.renvedex.saa.portal.generic.NavigationItem;
import edu.renvedex.saa.portal.generic.PortalListener;
import edu.renvedex.saa.portal.generic.servlet.ServletUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;

public class TabRenderer implements ImageObserver, PortalListener {
  
  private Toolkit tk = Toolkit.getDefaultToolkit();
  
  private Image imgSourceOn = null;
  private Image imgSourceOff = null;
  
  private Image imgEndCapOn = null;
  private Image imgEndCapOff = null;
  
  private Image imgBottom = null;
  
  /**
   * Cleared by imageUpdate and reset to true before each asynchronous draw; one flag is shared by
   * every draw in this instance.
   */
  private boolean blnImageDrawIncomplete = true;
  
  /**
   * File names already handled, whether generated, found on disk or skipped for lack of source
   * images.
   */
  private HashSet renderedItems = new HashSet();
  
  private String outputDir = null;
  
  /**
   * Webapp home used to resolve relative parameter paths. When it is null, only paths that already
   * exist as given are accepted.
   */
  private String baseDir = ServletUtils.getWebappHome();
  
  
  /**
   * Same effect as render, for callers that prepare items ahead of rendering.
   */
  public void prepareItem(NavigationItem ni){
    generateImages(ni.getName());
  }
  
  /**
   * Generate the on and off tab images for the NavigationItem.
   * 
   * @param ni The NavigationItem
   * @return Object always null
   */
  public Object render(NavigationItem ni){
    generateImages(ni.getName());
    return null;
  }
  
  /**
   * Only "navigation-item" events, matched case-insensitively, trigger generation; the object must
   * then be a NavigationItem.
   */
  public void processEvent(String type, Object o){
    if("navigation-item".equalsIgnoreCase(type)){
      NavigationItem ni = (NavigationItem)o;
      generateImages(ni.getName());
    }
  }

  
  /**
   * Names starting with "renderer" belong to the level renderers and are skipped. Any other value
   * is treated as a file path; if it does not exist as given, it is retried under the webapp home,
   * so "site/tabs" becomes home + "/site/tabs". A value is applied only when its path exists, and
   * unknown names are ignored.
   */
  public void setParameter(String name, String value){
    if(name.startsWith("renderer")){
      return;
    }
    File f = new File(value);
    boolean fileExists = f.exists();
    if(!fileExists){
      if(baseDir!=null){
        if(value.startsWith("/")){
          value =  new StringBuffer().append(baseDir).append(value).toString();
        } else {
          value = new StringBuffer().append(baseDir).append("/").append(value).toString();
        }
        f = new File(value);
        fileExists = f.exists();
      } 
    }
    if(fileExists){
      if(name.equalsIgnoreCase("bottom-image")){
        setBottomImage(value);
      } else if(name.equalsIgnoreCase("endcap-on")){
        setEndCapOnImage(value);
      } else if(name.equalsIgnoreCase("endcap-off")){
        setEndCapOffImage(value);
      } else if(name.equalsIgnoreCase("source-on")){
        setSourceOnImage(value);
      } else if(name.equalsIgnoreCase("source-off")){
        setSourceOffImage(value);
      } else if(name.equalsIgnoreCase("output-dir")){
        setOutputDirectory(value);
      }
    }
  }
  
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
    // Reports completion once every bit has loaded, or loading has failed or been aborted, which
    // lets the polling loops in goAheadAndReallyGenerate stop. Returning false ends further updates.
    if((infoflags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT))!=0){
      blnImageDrawIncomplete = false;
      return false;
    }
    return true;
  }
  
  public void setBottomImage(String bottom){
    // createImage returns at once and loads the image later, which is why drawing has to wait on
    // imageUpdate.
    imgBottom = tk.createImage(bottom);
  }
  
  public void setSourceOnImage(String sourceImageOn){
    imgSourceOn = tk.createImage(sourceImageOn);
  }
  public void setSourceOffImage(String sourceImageOff){
    imgSourceOff = tk.createImage(sourceImageOff);
  }
  
  public void setEndCapOnImage(String endCapOn){
    imgEndCapOn = tk.createImage(endCapOn);
  }
  public void setEndCapOffImage(String endCapOff){
    imgEndCapOff = tk.createImage(endCapOff);
  }
  
  /**
   * Off tabs draw their label in grey (185,185,185); on tabs use white.
   */
  public void generateOffImage(String name){
    Color c = new Color(185,185,185);
    generateImage(name,imgSourceOff,imgEndCapOff,"off",c);
    
  }
  
  public void generateOnImage(String name){
    Color c = new Color(255,255,255);
    generateImage(name,imgSourceOn,imgEndCapOn,"on",c);
  }
  
  /**
   * Generates the on image first, then the off image; each is skipped if already handled or
   * already present on disk.
   */
  public void generateImages(String name){
    generateOnImage(name);
    generateOffImage(name);
    
  }
  
 
  
  /**
   * The loops poll once a second until imageUpdate clears the flag, once an image has loaded,
   * failed or been aborted.
   */
  public void goAheadAndReallyGenerate(String name, Image imgSrc, Image imgEndCap, String suffix,Color c){   
    // Reset before the first draw so that a flag left false by an earlier load cannot end this
    // wait early.
    blnImageDrawIncomplete = true;
    boolean blnDrawn = false;
    

    RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    // The canvas is fixed at 150x40, so tab text wider than about 121 pixels is cut off at the
    // canvas edge.
    BufferedImage imgTemp = new BufferedImage(150,40,BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = imgTemp.createGraphics();
    
    // drawImage returns false while the image is still loading; the loop then waits for
    // imageUpdate and draws again without an observer.
    blnDrawn = g2.drawImage(imgSrc,0,0,this);
    if(!blnDrawn){
      while(this.blnImageDrawIncomplete){
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie){
          ie.printStackTrace();
        }
      }
      g2.drawImage(imgSrc,0,0,null);
    }
    
    Font f = new Font("Arial",Font.BOLD,12);
    g2.setFont(f);
    g2.addRenderingHints(rh);
    g2.setColor(c);
    FontRenderContext frc = g2.getFontRenderContext();
    TextLayout layout = new TextLayout(name,f,frc);
    // The text starts at x=13 with its baseline at y=18.
    layout.draw(g2,(float)13,(float)18);
    
    Rectangle2D bounds = layout.getBounds();
    
    
    blnImageDrawIncomplete = true;
    // The end cap sits 14 pixels after the text width, so text 60 pixels wide puts it at x=74.
    blnDrawn = g2.drawImage(imgEndCap,(int)(bounds.getWidth()+14),0,this);
    if(!blnDrawn){
      while(this.blnImageDrawIncomplete){
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie){
          ie.printStackTrace();
        }
      }
      g2.drawImage(imgEndCap,(int)(bounds.getWidth()+14),0,null);
    }
    
    // Only off tabs get the bottom strip, drawn at y=20 across the lower half of the 40-pixel
    // canvas.
    if("off".equals(suffix)){
      this.blnImageDrawIncomplete = true;
      blnDrawn = g2.drawImage(imgBottom,0,20,this);
      if(!blnDrawn){
        while(this.blnImageDrawIncomplete){
          try {
            Thread.sleep(1000);
          } catch (InterruptedException ie){
            ie.printStackTrace();
          }
        }
        g2.drawImage(imgBottom,0,20,null);
      }
    }
    
    // Crops to the text width plus 29, capped at the 150-pixel canvas; the 60-pixel example gives
    // a width of 89.
    int newWidth = Math.min((int)bounds.getWidth()+29, imgTemp.getWidth());
    
    BufferedImage imgFinal = imgTemp.getSubimage(0,0,newWidth,40);

      
    try {
     
      // The output directory must already be set; the file is name_suffix.gif inside it.
      OutputStream out = new FileOutputStream(new StringBuffer().append(this.outputDir).append("/").append(name).append("_").append(suffix).append(".gif").toString());
      int err_status = GIFOutputStream.writeGIF(out, imgFinal);
      // Status 2 is the too-many-colors case named in the message; the write is retried once
      // through the overload that takes 5.
      if (err_status == 2) {
        System.err.println(new StringBuffer().append("Too many colors error rendering ").append(name).append(" retrying with 256 colors.").toString());
        err_status = GIFOutputStream.writeGIF(out, imgFinal, 5);
      }
      out.flush();
      out.close();
      g2.dispose();
      // Any status still non-zero after the retry is logged rather than thrown.
      if (err_status != 0) {
        System.err.println(new StringBuffer().append("GIFOuputStream error code of ").append(err_status).toString());
      }
    } catch(Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * True only when all five source images have been set.
   */
  public boolean sourceImagesExist(){
    boolean blnSourcesExist = false;
    if(this.imgSourceOn != null && this.imgSourceOff != null &&
       this.imgEndCapOn != null && this.imgEndCapOff != null &&
       this.imgBottom != null){
      blnSourcesExist = true;
    }
    return blnSourcesExist;
  }
  
  /**
   * The name is recorded as handled even when nothing was drawn, because the file already existed
   * or sources were missing, so this instance will not try that name again.
   */
  public void generateImage(String name, Image imgSrc, Image imgEndCap, String suffix, Color c){
    String fileName = new StringBuffer().append(name).append("_").append(suffix).append(".gif").toString();
    if(!renderedItems.contains(fileName)){
      File f = new File(this.outputDir, new StringBuffer().append(name).append("_").append(suffix).append(".gif").toString());
      if(!f.exists()){
        if(sourceImagesExist()){
          System.out.println(new StringBuffer().append("(TabRenderer.java) tab image file does not exist.  generating - ").append(this.outputDir).append("/").append(name).append("_").append(suffix).append(".gif").toString());
          goAheadAndReallyGenerate(name,imgSrc,imgEndCap,suffix,c);
        } 
      } 
      renderedItems.add(fileName);
    }
  }
  
  public void setOutputDirectory(String outputDir){
    this.outputDir = outputDir;
  }
  
  /**
   * Stand-alone run that renders six sample tabs from fixed local image paths.
   */
  public static void main(String args[]){
    TabRenderer tr = new TabRenderer();
    tr.setOutputDirectory("D:\\dev\\cvs\\imagerenderer");
    
    tr.setSourceOnImage("D:\\dev\\cvs\\imagerenderer\\on_source.gif");
    tr.setEndCapOnImage("D:\\dev\\cvs\\imagerenderer\\source_end_on.gif");
    tr.setSourceOffImage("D:\\dev\\cvs\\imagerenderer\\off_source.gif");
    tr.setEndCapOffImage("D:\\dev\\cvs\\imagerenderer\\source_end_off.gif");
    tr.setBottomImage("D:\\dev\\cvs\\imagerenderer\\bottom.gif");
    tr.generateImages("Summary");
    tr.generateImages("Fees");
    tr.generateImages("Profile");
    tr.generateImages("Alerts");
    tr.generateImages("Search");
    tr.generateImages("Security");
  }
  
}
