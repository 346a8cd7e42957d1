/*
 * Image label with a three-ring border: the outer line shows focus, and the middle bevel swaps its
 * two shades when pressed. The inner frame is filled with the background, which comes from a
 * different derived shade while the button is pressed.
 */
package util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageButton extends ImageLabel{
	protected boolean focus,pressed;
	/**
	 * super.getBackground is used because the overriding getBackground reads color, which is still
	 * null at this point.
	 */
	protected Color color[]=deriveColor(super.getBackground(),2);

	public Dimension getMinimumSize(){
		return addBorder(super.getMinimumSize());
	}
	public Dimension getPreferredSize(){
		return addBorder(super.getPreferredSize());
	}
	public boolean isFocusTraversable(){return true;}
	
	protected void paintBorder(Graphics g,int x, int y, int w, int h, int x1, int y1, int tw, int th){
		g.setColor(focus?getForeground():color[2]);
		paintRect(g,x,y,w,h);
		paintRect3D(g,x+1,y+1,w-2,h-2,pressed?color[0]:color[4],pressed?color[4]:color[0]);
		g.setColor(getBackground());
		paintFrame(g,x+2,y+2,w-4,h-4,x1,y1,tw,th);
	}

	protected void gotFocus(){
		focus=true;
		repaint();
	}
	protected void lostFocus(){
		focus=false;
		repaint();
	}
	
	protected void gotPressed(){
		pressed=true;
		requestFocus();
		repaint();
	}
	protected void lostPressed(){
		pressed=false;
		repaint();
	}
	
	public void setBackground(Color bg){
		super.setBackground(bg);
		color=deriveColor(bg,2);
	}
	public Color getBackground(){
		return pressed?color[1]:color[2];
	}
	
	public ImageButton(Image img){
		super(img);
	}
}
