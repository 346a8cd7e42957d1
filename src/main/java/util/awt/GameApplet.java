/*
 * Hosts a full-size game component under an optional centered menu and positions both by hand.
 * Keyboard focus goes to the menu when a real menu shows, and to the game otherwise. The nag
 * component stands in whenever no menu is set, and it is centered in the top half.
 */
package util.awt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import util.KeyHandler;

public class GameApplet extends Applet{
	public Component menu=null,game=null,nag=null;
	public KeyHandler keyhandler=new KeyHandler();
	public void setMenu(Component mn){
		if(mn==null)mn=nag;
		if(mn==menu)return;
		if(menu!=null){
			remove(menu);
		}
		// Index 0 puts the menu in front of the game in the paint order.
		if(mn!=null)add(mn,0);
		menu=mn;
		updateFocus();
		validate();
	}
	public void setGame(Component ga){
		if(ga==game)return;
		if(game!=null){
			// One KeyHandler follows whichever game is current.
			game.removeKeyListener(keyhandler);
			remove(game);
		}
		if(ga!=null){
			ga.addKeyListener(keyhandler);
			// Tab is a game key, not a focus move.
			ga.setFocusTraversalKeysEnabled(false);
			add(ga);
		}
		game=ga;
		updateFocus();
		validate();
	}
	public void setNag(Component na){
		nag=na;
	}

	public void doLayout(){
		Dimension dim=getSize();
		if(game!=null)game.setBounds(0,0,dim.width,dim.height);
		if(menu!=null){
			if(menu==nag)dim.height/=2;
			Dimension prefs=menu.getPreferredSize();
			menu.setBounds((dim.width-prefs.width)/2,(dim.height-prefs.height)/2,prefs.width,prefs.height);
		}
	}
	
	public void updateFocus(){
		if(menu==null||menu==nag){
			if(game!=null)game.requestFocus();
			else requestFocus();
		}else menu.requestFocus();
	}
	
	public MouseAdapter ma=new MouseAdapter(){
		public void mouseEntered(MouseEvent e){
			updateFocus();
		}
	};
	public GameApplet(){
		setLayout(null);
		addMouseListener(ma);
	}
}
