/*
 * Sets the bomber game up as an applet. init builds an audio player, a black blitting canvas, and
 * a view item that paints onto that canvas and plays sounds through the player. It then creates
 * the game and a timer and adds the view item, game and timer to one world. start and stop pass
 * control to that world, so init must run before either of them. main runs the same applet in a
 * frame sized to the whole screen.
 */
package bomber;

import game.awt.BlittingCanvas;
import game.awt.ViewCanvas;
import game.awt.ViewItem;
import game.base.TimerItem;
import game.base.World;
import game.sound.AudioClipPlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import util.awt.AppletFrame;
import util.awt.GameApplet;

public class BomberApplet extends GameApplet {

	World world;
	ViewItem display;
	TimerItem timer;
	BomberGame game;
	ViewCanvas canvas;
	AudioClipPlayer audio;
	
	public void init() {
		audio = new AudioClipPlayer();
		canvas = new BlittingCanvas(Color.black); 
		display = new ViewItem();
		display.setAudioPlayer(audio);
		display.setViewCanvas(canvas);
		game = new BomberGame(this);
		timer = new TimerItem(50);
		setGame(canvas);
		setMenu(null);
		setNag(game.getNagMessage(getDocumentBase()));
		world = new World(1<<5, 1<<7);
		world.add(display);
		world.add(game);
		world.add(timer);
		audio.addClip("bang", getAudioClip(getCodeBase(), "explosion.au"));
	}
	
	public void start() {
		world.start();
		canvas.requestFocus();
	}
	
	public void stop() {
		world.stop();
	}

	public BomberApplet() {
		super();
	}

	public static void main(String[] args) {
		Frame frame = new AppletFrame("BomberGame", new BomberApplet());
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setBounds(0, 0, dim.width, dim.height);
		frame.show();
	}
}
