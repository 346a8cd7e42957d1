/*
 * Buffers every pixel a producer delivers into one array laid out in the turned or mirrored
 * orientation. When a frame or static image is done, it hands the whole image to the next consumer
 * in a single setPixels call. setDimensions reports the output size up front, the setPixels
 * overloads fill the byte or int buffer, and imageComplete flushes it. The buffers and the color
 * model are taken on the first delivery and kept afterwards.
 */
package util.awt;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

public class FlipImageFilter extends ImageFilter{
	/**
	 * Codes for the constructor: IDENTITY copies whole rows, while ROTATE0 copies pixel by pixel
	 * into the same places.
	 */
	public static final int
	IDENTITY=0,ROTATE0=1,ROTATE90=2,ROTATE180=3,ROTATE270=4;
	protected int transform=IDENTITY;
	protected int[] intdata=null;
	protected byte[] bytedata=null;
	protected int width=-1,height=-1;
	protected ColorModel cm=null;
	public void setDimensions(int w, int h){
		this.width=w;
		this.height=h;
		// The 90 and 270 degree transforms swap width and height.
		if(transform==ROTATE90||transform==ROTATE270)consumer.setDimensions(h,w);
		else consumer.setDimensions(w,h);
	}
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pix, int off, int scansize){
		// setDimensions must come first, since the buffer is sized from it. It is allocated once,
		// with the width of the image it hands on as row stride: the height for 90 and 270 degrees.
		if(bytedata==null)bytedata=new byte[width*height];
		if(cm==null)cm=model;
		switch(transform){
		case IDENTITY:
			int pos = y * width + x;
			int srcpos = off;
			for (int row = 0; row < h; row++) {
				System.arraycopy(pix, srcpos, bytedata, pos, w);
				pos += width;
				srcpos += scansize;
			}
			break;
		case ROTATE0:
			for(int i1=y;i1<y+h;i1++){
				for(int i2=x;i2<x+w;i2++){
					bytedata[i2+i1*width]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		case ROTATE90:
			// Source row y lands in column height-y-1 and source column x in row x of an image
			// height pixels wide; with a 4x3 source, pixel (0,0) goes to index 2+0*3=2, the top
			// right corner.
			for(int i1=height-y-1;i1>height-y-h-1;i1--){
				for(int i2=x;i2<x+w;i2++){
					bytedata[i1+i2*height]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		case ROTATE180:
			// Both axes are mirrored, so pixel (x,y) lands at (width-x-1, height-y-1); in a 4x3
			// image, (0,0) goes to index 3+2*4=11.
			for(int i1=height-y-1;i1>height-y-h-1;i1--){
				for(int i2=width-x-1;i2>width-x-w-1;i2--){
					bytedata[i2+i1*width]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		case ROTATE270:
			// Source row y becomes column y and source column x becomes row width-x-1; with a 4x3
			// source, pixel (0,0) goes to index 0+3*3=9, the bottom left corner of the 3x4 result.
			for(int i1=y;i1<y+h;i1++){
				for(int i2=width-x-1;i2>width-x-w-1;i2--){
					bytedata[i1+i2*height]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		}
	}	
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pix, int off, int scansize){
		if(intdata==null)intdata=new int[width*height];
		if(cm==null)cm=model;
		switch(transform){
		case IDENTITY:
			int pos = y * width + x;
			int srcpos = off;
			for (int row = 0; row < h; row++) {
				System.arraycopy(pix, srcpos, intdata, pos, w);
				pos += width;
				srcpos += scansize;
			}
			break;
		case ROTATE0:
			for(int i1=y;i1<y+h;i1++){
				for(int i2=x;i2<x+w;i2++){
					intdata[i2+i1*width]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		case ROTATE90:
			for(int i1=height-y-1;i1>height-y-h-1;i1--){
				for(int i2=x;i2<x+w;i2++){
					intdata[i1+i2*height]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		case ROTATE180:
			for(int i1=height-y-1;i1>height-y-h-1;i1--){
				for(int i2=width-x-1;i2>width-x-w-1;i2--){
					intdata[i2+i1*width]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		case ROTATE270:
			for(int i1=y;i1<y+h;i1++){
				for(int i2=width-x-1;i2>width-x-w-1;i2--){
					intdata[i1+i2*height]=pix[off++];
				}
				off+=scansize-w;
			}
			break;
		}
	}
	
	public void imageComplete(int status){
		switch(status){
		// Errors and aborts skip the flush but are still passed on; any status not listed here is
		// swallowed.
		case ImageConsumer.IMAGEERROR:
		case ImageConsumer.IMAGEABORTED:
			break;
		case ImageConsumer.STATICIMAGEDONE:
		case ImageConsumer.SINGLEFRAMEDONE:
			// Byte data wins if both buffers were filled. Rows are as wide as the turned image.
			int w=(transform==ROTATE90||transform==ROTATE270)?height:width;
			if(bytedata!=null)consumer.setPixels(0,0,w,width*height/w,cm,bytedata,0,w);
			else if(intdata!=null)consumer.setPixels(0,0,w,width*height/w,cm,intdata,0,w);
			break;
		default:
			return;
		}
		consumer.imageComplete(status);
	}
	
	public FlipImageFilter(int transform){
		super();
		this.transform=transform;
	}
}
