/*
 * Keeps named images and audio clips in one table and loads each on first request. Images are
 * stored as ImageLoader instances whose getters block until loading finishes, so the image getters
 * can wait on a producer. getStats and isComplete report progress without waiting.
 */
package util.awt;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageCache{
	protected Applet applet;
	protected Hashtable content=new Hashtable();
	
	public void loadImage(String name){
		loadImage(name,name);
	}
	/**
	 * The table key is rname, so later lookups must use that name rather than the resource name.
	 */
	public void loadImage(String name,String rname){
		loadImage(ImageLoader.getProducer(name,applet),rname);
	}
	public void loadImage(ImageProducer ip,String rname){
		content.put(rname,new ImageLoader(ip,applet.getToolkit()));
	}
	
	/**
	 * Returns {loaded, registered}; an empty cache counts as complete, and so does a stored audio
	 * clip.
	 */
	public int[] getStats(){
		int ret[]={0,0};
		Enumeration e=content.elements();
		while(e.hasMoreElements()){
			ret[1]++;
			Object o=e.nextElement();
			if(!(o instanceof ImageLoader)||((ImageLoader)o).isComplete())ret[0]++;
		}
		return ret;
	}
	public boolean isComplete(){
		int stats[]=getStats();
		return stats[0]==stats[1];
	}
	
	public Image getImage(String name){
		// A missing key triggers a load under the same name, and the lookup then waits for that
		// loader.
		if(!content.containsKey(name))
			loadImage(name);
		ImageLoader il=(ImageLoader)content.get(name);
		if(il!=null)return il.getFrame(0);
		return null;
	}
	public Image[] getAnimation(String name){
		if(!content.containsKey(name))
			loadImage(name);
		ImageLoader il=(ImageLoader)content.get(name);
		if(il!=null)return il.getFrames();
		return null;
	}
	
	public Image getImage(String name,ImageFilter imgf){
		if(!content.containsKey(name))
			loadImage(name);
		ImageLoader il=(ImageLoader)content.get(name);
		if(il!=null)return il.getFrame(0,imgf);
		return null;
	}
	public Image[] getAnimation(String name,ImageFilter imgf){
		if(!content.containsKey(name))
			loadImage(name);
		ImageLoader il=(ImageLoader)content.get(name);
		if(il!=null)return il.getFrames(imgf);
		return null;
	}
	
	public void loadAudioClip(String name){
		try{
			AudioClip ac=applet.getAudioClip(applet.getCodeBase(),name);
			// A failed or null clip stores nothing, so the next getAudioClip tries to load it
			// again.
			if(ac!=null)content.put(name, ac);
		}catch(Exception e){}
	}
	
	public AudioClip getAudioClip(String name){
		if(!content.containsKey(name))
			loadAudioClip(name);
		AudioClip ac=(AudioClip)content.get(name);
		if(ac!=null){
			// Each lookup plays and stops the clip once before handing it out.
			ac.play();
			ac.stop();
			return ac;
		}
		return null;
	}
	
	public ImageCache(Applet app){
		super();
		applet=app;
	}
}
