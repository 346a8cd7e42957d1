/*
 * Shows a single image sized to the image, or clears its area when there is none.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageLabel extends SimpleComponent{
	protected Image img;
	public Dimension getContentSize(){
		if(img!=null)
			return getImageSize(img);
		return new Dimension(0,0);
	}
	public void paintContent(Graphics g,int x,int y,int width,int height){
		if(img!=null){
			// Transparent image pixels show the current background, and no observer is passed.
			g.drawImage(img,x,y,getBackground(),null);
		}else{
			g.clearRect(x,y,width,height);
		}
	}
	public ImageLabel(){
		super();
		img=null;
	}
	public ImageLabel(Image image){
		super();
		img=image;
	}
}
