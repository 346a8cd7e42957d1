package util.awt;

import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
* <code>ImageConsumer</code> that collects the frames delivered by an
* <code>ImageProducer</code> and turns each of them into an <code>Image</code>. */
public class ImageLoader implements ImageConsumer{
	/**
	 * Shared by all loaders and updated with every frame created, filtered or not.
	 */
	protected static Image lastimage=null;
	protected int width=-1,height=-1;
	protected String returncode;
	/**
	 * Room for 20 frames; a 21st frame indexes past these arrays and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected byte[][] data=new byte[20][];
	protected ColorModel cm[]=new ColorModel[20];
	protected Image frame[]=new Image[20];
	protected int framecount=0;
	protected Toolkit tk=null;
	protected ImageProducer src=null;
	/**
	 * Retrieves frame number <i>index</i> from the
	 * image loaded by this <code>ImageLoader</code>. <br>
	 * This method will wait for the image to be fully
	 * loaded, or the creation of the image to fail, before
	 * returning a reference to the specified frame. Therefore,
	 * it should be called from its own Thread.
	 * <br>Returns null if this <code>index</code>
	 * exceeds the number of frames or if the frame could not be created. */
	public synchronized Image getFrame(int index){
		waitForComplete();
		// index must not be negative.
		if(index<framecount&&frame[index]!=null)
			return frame[index];
		return null;
	}
	/**
	 * Retrieves all frames from the
	 * image loaded by this <code>ImageLoader</code>. <br>
	 * This method will wait for the image to be fully
	 * loaded, or the creation of the image to fail, before
	 * returning a reference to the image frames. Therefore,
	 * it should be called from its own Thread. */
	public synchronized Image[] getFrames(){
		waitForComplete();
		Image f[]=new Image[framecount];
		for(int i=0;i<framecount;i++)
			f[i]=getFrame(i);
		return f;
	}
	/**
	 * Retrieves frame number <i>index</i> from the
	 * image loaded by this <code>ImageLoader</code> and
	 * applies the <code>ImageFilter</code> before returning
	 * it. */
	public synchronized Image getFrame(int index,ImageFilter imgf){
		Image img=getFrame(index);
		// Null without such a frame. The filter runs on each call, producing a new Image.
		if(img==null)return null;
		img=tk.createImage(new FilteredImageSource(img.getSource(),imgf));
		setLastImage(img);
		return img;
	}
	/**
	 * Retrieves all frames from the
	 * image loaded by this <code>ImageLoader</code> and
	 * applies the <code>ImageFilter</code> to each of them. */
	public synchronized Image[] getFrames(ImageFilter imgf){
		waitForComplete();
		Image f[]=new Image[framecount];
		for(int i=0;i<framecount;i++)
			f[i]=getFrame(i,imgf);
		return f;
	}
	/**
	 * Returns true once the producer has finished or loading was stopped. */
	public synchronized boolean isComplete(){
		return src==null;
	}
	/**
	 * Notifies other threads that the image is now complete. */
	protected synchronized void notifyComplete(){
		// Detaches from the producer before clearing src, which every waiter tests.
		src.removeConsumer(this);
		src=null;
		notifyAll();
	}
	/**
	 * Waits for the image to be completed. */
	protected synchronized void waitForComplete(){
		// An interrupt ends the wait early. Callers then see only the frames stored so far, and
		// the interrupt flag is set again for them.
		try{
			while(true){
				// Rechecked after each wake, so spurious wakeups are harmless.
				if(src==null)return;
				wait();
			}
		}catch(InterruptedException ie){
			Thread.currentThread().interrupt();
		}
	}
	/**
	 * Not needed */
	public void setProperties(Hashtable props){ }
	/** Not needed */
	public void setHints(int hints){}
	/**
	 * Sets the default color model that may be used for most of the pixel
	 * data delivered in this frame.
	 */
	public void setColorModel(ColorModel model){
		// Attached to the frame about to be filled, not to frames already stored.
		cm[framecount]=model;
	}
	/**
	 * Sets the image dimensions. */
	public void setDimensions(int w,int h){
		width=w; height=h; 
	}
	/**
	 * Sets the pixel data as specified for a rectangular area of the image.
	 * Loading stops if the color model differs from the one of the current frame.
	 */
	public void setPixels(int x,int y,int w,int h,ColorModel model,byte[] arr,int offset,int pixw){
		// One buffer per frame, sized from the last setDimensions.
		if(data[framecount]==null)data[framecount]=new byte[width*height];
		if(cm[framecount]==null)cm[framecount]=model;
		// Compared by identity: a different ColorModel object stops loading and keeps the frames
		// already stored.
		if(cm[framecount]==model){
	        int pos=y*width+x;
	        // Runs h times, and pixw is the source stride; with w=10 and pixw=16, 6 bytes per row
	        // are skipped.
	        for(int i=h;--i>=0;){
	            System.arraycopy(arr,offset,data[framecount],pos,w);
	            pos+=width; offset+=pixw;
	        }
		}else notifyComplete();
	}
	/**
	 * Integer pixel data is not supported; loading stops. */
	public void setPixels(int x,int y,int w,int h,ColorModel model,int[] arr,int offset,int pixw){
		notifyComplete();
	}
	/**
	 * Stores the finished frame, or ends loading on errors and on the last frame.
	 */
	public void imageComplete(int status){
		switch(status){
		case ImageConsumer.IMAGEERROR:
		case ImageConsumer.IMAGEABORTED:
			returncode="IMAGEERROR";
			notifyComplete();
			return;
		case ImageConsumer.SINGLEFRAMEDONE:
			// A frame byte-for-byte equal to frame 0 means the animation started over, so loading
			// ends without storing it.
			if(!repeatsFirstFrame()){
				frame[framecount]=tk.createImage(new MemoryImageSource(width,
					height,cm[framecount],data[framecount],0,width));
				setLastImage(frame[framecount]);
				framecount++;
				break;
			}
			// the animation has looped back to its first frame
			notifyComplete();
			returncode="STATICIMAGEDONE";
			return;
		case ImageConsumer.STATICIMAGEDONE:
			frame[framecount]=tk.createImage(new MemoryImageSource(width,
				height,cm[framecount],data[framecount],0,width));
			setLastImage(frame[framecount]);
			framecount++;
			returncode="STATICIMAGEDONE";
			notifyComplete();
			return;
		}
	}
	protected boolean repeatsFirstFrame(){
		// Frame 0 is never a repeat. The check compares data[0].length bytes, which is
		// width*height if the size did not change.
		if(framecount==0||data[0]==null||data[framecount]==null)return false;
		for(int i=0;i<data[0].length;i++)
			if(data[0][i]!=data[framecount][i])return false;
		return true;
	}

	/**
	 * Results array of <code>Image</code>s which represent the different
	 * frames of an loaded ImageProducer.
	 * @param imgp ImageProducer to convert to an array of Image frames. */
	public static Image[] loadAnimation(ImageProducer imgp,Toolkit tk){
		// Blocks until loading ends.
		return new ImageLoader(imgp,tk).getFrames();
	}
	/**
	 * Results a <code>Image</code> which represent the first frame of an
	 * loaded ImageProducer.
	 * @param imgp ImageProducer to convert to an Image. */
	public static Image loadImage(ImageProducer imgp,Toolkit tk){
		return new ImageLoader(imgp,tk).getFrame(0);
	}
	
	/**
	 * Results array of <code>Image</code>s which represent the different
	 * frames of an loaded ImageProducer.
	 * @param imgp ImageProducer to convert to an array of Image frames. */
	public static Image[] loadAnimation(ImageProducer imgp,Toolkit tk,ImageFilter imgf){
		return new ImageLoader(imgp,tk).getFrames(imgf);
	}
	/**
	 * Results a <code>Image</code> which represent the first frame of an
	 * loaded ImageProducer.
	 * @param imgp ImageProducer to convert to an Image. */
	public static Image loadImage(ImageProducer imgp,Toolkit tk,ImageFilter imgf){
		return new ImageLoader(imgp,tk).getFrame(0,imgf);
	}
		
	public static final ImageProducer getProducer(String name,Applet applet){
		try{
			byte[] in=readAll(applet.getClass().getResourceAsStream(name));
			// A null stream or read error falls through to the code base. Results of ten bytes or
			// fewer are treated as missing too.
			if(in.length>10)
				return Toolkit.getDefaultToolkit().createImage(in).getSource();
		}catch(Exception e){}
		try{
			// Returns null if loading from the code base throws.
			return applet.getImage(applet.getCodeBase(),name).getSource();
		}catch(Exception e){
			return null;
		}
	}
	
	private static synchronized void setLastImage(Image img){
		lastimage=img;
	}
	public static synchronized Image getLastImage(){
		return lastimage;
	}
	
	private static final byte[] readAll(InputStream in)throws IOException{
		try{
            byte[] buf=new byte[8192];
            int size=0,len=0;
			// Doubling as soon as the buffer is full keeps the requested length above zero, so
			// read cannot keep returning 0. Reading 8192 bytes grows buf to 16384.
			while((len=in.read(buf,size,buf.length-size))>=0){
				size+=len;
				if(size==buf.length){
					byte[] buf2=buf;
					buf=new byte[buf.length<<1];
					System.arraycopy(buf2,0,buf,0,buf2.length);
				}
			}
			byte[] buf2=buf;
			// Trimmed to the bytes actually read.
			buf=new byte[size];
			System.arraycopy(buf2,0,buf,0,size);
			return buf;
		}finally{
			in.close();
		}
	}
	
	/**
	 * Constructs a new instance of this class and starts the production
	 * of the specified ImageProducer with it as consumer. */
	public ImageLoader(ImageProducer imgp,Toolkit tk){
		super();
		this.tk=tk;
		// tk and src are set before production starts, since the producer may call back before the
		// constructor returns.
		src=imgp;
		imgp.startProduction(this);
	}
}
