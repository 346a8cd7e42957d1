/*
 * Runs a grid-based bomb game on a world of boxed items, building each map from a character grid
 * into stones, earth, floors, force floors, hidden extras and players. A chain of State objects
 * drives the flow: splash loads images, config edits the shared playerconfig and previews level
 * and theme, play runs a round, waitforbombs lets the remaining bombs go off, and highscore shows
 * the win tables and picks the next round or the setup. During a round, players steer on grid
 * lines, bombs count down and send fire rays that burn every Burnable item they reach, and
 * computer players plan on a small grid centred on themselves. The states share playerconfig, the
 * active flags and win counters, currentlevel, currenttheme and the image arrays filled in
 * getImages.
 */
package bomber;

import game.awt.AppletGame;
import game.awt.GameConstants;
import game.awt.VisibleIntItem;
import game.base.Active;
import game.base.World;
import game.sound.Audible;
import game.sound.AudioPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.ImageFilter;
import java.net.URL;
import java.util.StringTokenizer;

import util.ArrayList;
import util.Arrays;
import util.Collections;
import util.Comparator;
import util.State;
import util.awt.FlipImageFilter;
import util.awt.MenuPanel;
import util.awt.PreviewLabel;
import util.awt.SpaceLabel;
import util.awt.TextButton;

/** main class implementing the game. */

public class BomberGame extends AppletGame implements GameConstants {



        //------------------------------------------------------------
        // MAP
        //------------------------------------------------------------

    /** standard levels. # stone, O earth, o earth/extra, x space, u,l,r,d force fields */

    static final String LEVELS[]={
    "#################\n"+
    "#0 ooooooooooo 2#\n"+
    "# #o#o#o#o#o#o# #\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "# #o#o#o#o#o#o# #\n"+
    "#3 ooooooooooo 1#\n"+
    "#################\n",

    /** redirection */
    "#################\n"+
    "#0roooooooooood2#\n"+
    "#ruo#o#o#o#o#ord#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#oooooorodoooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#oooooouoloooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#ooooooooooooooo#\n"+
    "#ulo#o#o#o#o#odl#\n"+
    "#3uoooooooooool1#\n"+
    "#################\n",

    /** force shield */
    "#################\n"+
    "#0 rodolorodol 2#\n"+
    "# #o#o#o#o#o#o# #\n"+
    "#douodololorodoo#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#rouododororolou#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#uodolorodouorol#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#louodorololodou#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#rououodorodolod#\n"+
    "#o#o#o#o#o#o#o#o#\n"+
    "#rodouorouolorod#\n"+
    "# #o#o#o#o#o#o# #\n"+
    "#3 uorolodouou 1#\n"+
    "#################\n",

    /** swiss chese */
    "#################\n"+
    "#0wwwwwwwwwwwww2#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwOOOOOwwwww#\n"+
    "#wwwwwOOOOOwwwww#\n"+
    "#wwwwwOOOOOwwwww#\n"+
    "#wwwwwOOOOOwwwww#\n"+
    "#wwwwwOOOOOwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#wwwwwwwwwwwwwww#\n"+
    "#3wwwwwwwwwwwww1#\n"+
    "#################\n",

    /** wooden */
    "#################\n"+
    "#0 owowowowowo 2#\n"+
    "# #w#w#w#w#w#w# #\n"+
    "#owowowowowowowo#\n"+
    "#w#w#w#w#w#w#w#w#\n"+
    "#owowowowowowowo#\n"+
    "#w#w#w#w#w#w#w#w#\n"+
    "#owowowowowowowo#\n"+
    "#w#w#w#w#w#w#w#w#\n"+
    "#owowowowowowowo#\n"+
    "#w#w#w#w#w#w#w#w#\n"+
    "#owowowowowowowo#\n"+
    "#w#w#w#w#w#w#w#w#\n"+
    "#owowowowowowowo#\n"+
    "# #w#w#w#w#w#w# #\n"+
    "#3 owowowowowo 1#\n"+
    "#################\n",

    /** matrix */
    "_________________\n"+
    "_0  _ o _ o _ o2_\n"+
    "_oOowoOowoO woO _\n"+
    "_ o _ o _ o _ o _\n"+
    "__w___w___w___w__\n"+
    "_   _ o _ o _ o _\n"+
    "_oOowoOowoOowoOo_\n"+
    "_ o _ o _ o _ o _\n"+
    "__w___w___w___w__\n"+
    "_ o _ o _ o _ o _\n"+
    "_oOowoOowoOowoOo_\n"+
    "_   _ o _ o _ o _\n"+
    "__w___w___w___w__\n"+
    "_ o _ o _ o _ o _\n"+
    "_ OowoOowoOowoO _\n"+
    "_3o _ o _ o _ o1_\n"+
    "_________________\n",

    /** cube */
    "#################\n"+
    "#0  # o # o # o2#\n"+
    "#oOoOoOoOoO OoO #\n"+
    "# o # o # o # o #\n"+
    "##O###O###O###O##\n"+
    "#   # o # o # o #\n"+
    "#oOoOoOoOoOoOoOo#\n"+
    "# o # o # o # o #\n"+
    "##O###O###O###O##\n"+
    "# o # o # o # o #\n"+
    "#oOoOoOoOoOoOoOo#\n"+
    "#   # o # o # o #\n"+
    "##O###O###O###O##\n"+
    "# o # o # o # o #\n"+
    "# OoOoOoOoOoOoO #\n"+
    "#3o # o # o # o1#\n"+
    "#################\n",

    /** Peano */
    "OOOOOOOOOOOOOOOOO\n"+
    "OrrdOrrdOrrdOrrdO\n"+
    "Ou0dOuOdOuOdOu2dO\n"+
    "OuOrruOdOuOrruOdO\n"+
    "OuOOOOOdOuOOOOOdO\n"+
    "OullOdllOullOdllO\n"+
    "OOOuOdOOOOOuOdOOO\n"+
    "OrruOrrrrrruOrrdO\n"+
    "OuOOOOOOOOOOOOOdO\n"+
    "OuOdllllOdllllOdO\n"+
    "OuOdOOOuOdOOOuOdO\n"+
    "OullOrruOrrdOullO\n"+
    "OOOOOuuOOOOdOOOOO\n"+
    "OrrdOullOdllOrrdO\n"+
    "OuOdOOOuOdOOOuOdO\n"+
    "OuOrrrruOrrrruOdO\n"+
    "O3OOOOOOOOOOOOO1O\n",

    /** space station */
    "OOOOOOO___OOOOOOO\n"+
    "O     O___O     O\n"+
    "### ###___### ###\n"+
    "___ _________ ___\n"+
    "___ _________ ___\n"+
    "___0_________2___\n"+
    "___ _________ ___\n"+
    "### ###___### ###\n"+
    "O               O\n"+
    "### ###___### ###\n"+
    "___ _________ ___\n"+
    "___3_________1___\n"+
    "___ _________ ___\n"+
    "___ _________ ___\n"+
    "### ###___### ###\n"+
    "O     O___O     O\n"+
    "OOOOOOO___OOOOOOO\n",

    /** strange attractor */
    "OOOOOOOOO__OOOOOO\n"+
    "OrrrrrrdO__OdlllO\n"+
    "Ou0dOOOdO__Od2ruO\n"+
    "OullO_OdOOOOdOOOO\n"+
    "OOOOO_OdllllllllO\n"+
    "______OdrrrrrrduO\n"+
    "______OdurrrrdduO\n"+
    "______OduurrddduO\n"+
    "______OduuuuldduO\n"+
    "__OOOOOduuulllduO\n"+
    "__OdlllluullllluO\n"+
    "__OddlluurrrrrruO\n"+
    "__OddruuuuOOOOOOO\n"+
    "__OdrrruuuOOOOOO\n"+
    "OOOrrrrruulllllO_\n"+
    "d3OuOOOOOOOO1ruO_\n"+
    "rrruO______OOOOO_\n",

    /** can you dig it */
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOO OOOOOOOOO OOO\n"+
    "OO 0 OOOOOOO 2 OO\n"+
    "OOO OOOOOOOOO OOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOO OOOOOOOOO OOO\n"+
    "OO 3 OOOOOOO 1 OO\n"+
    "OOO OOOOOOOOO OOO\n"+
    "OOOOOOOOOOOOOOOOO\n"+
    "OOOOOOOOOOOOOOOOO\n"
    };

        //------------------------------------------------------------
        // CONSTANTS
        //------------------------------------------------------------

    /** palette */
    protected static final Color bg=new Color(32,32,32);
    protected static final Color fg=new Color(255,255,255);

    /** controller keynames */
    final static String CONTROLLERNAME[]={
        "Human   : u  enter\n         ldr      ",
        "Human   : w  tab  \n         asd      ",
        "Human   : i  space\n         jkl       ",
        "Human   : 8  5    \n         426      ",
        "Computer:Suicidal \n          Maniac  ",
        "Computer:Pacifist \n                  ",
        "Computer:Navy Seal\n                  ",
        "Computer: Average \n            Guy   ",
        "Not active        \n                  "
    };

    /** team names */
    final static String TEAMNAME[]={
        "A", "B", "C", "D"
    };

    /** theme names */
    final static String THEMENAME[]={
        "Standard", "Lego", "Desert", "Computer"
    };

    /** level names */
    final static String LEVELNAME[]={
        "Standard", "Redirection", "Force Field",
        "Swiss Chese", "Woodwork", "Matrix",
        "Cube", "Peano", "Space Station",
        "Strange Attractor", "Can you dig it?"
    };

    /** evaluated minimum safe bomb inactivity timeout (in moves) */
    final static int MINLIFETIME[]={20,60,60,50};

    /** squared distance for combat mode */
    final static int COMBATDIST2[]={9,4,9,9};

    /** values of extra items per computer player type */
    final static int EXTRAPOSVALUE[][]={
        {40,40,60,60,-80},
        {20,20,80,80,-80},
        {40,40,60,60,-80},
        {40,40,60,60,-80},
    };
    /**
     * Per computer type (rows, indexed by controller minus 4 in the CONTROLLERNAME order) and
     * extra kind 0 to 4 (columns), EXTRAPOSVALUE above is added to the posvalue of a cell holding
     * a visible extra and this table to its burnvalue. The negative entries here make the planner
     * avoid blasting useful extras.
     */
    final static int EXTRABURNVALUE[][]={
        {-40,-40,-60,-60,0},
        {-40,-40,-60,-60,-20},
        {-40,-40,-60,-60,0},
        {-40,-40,-60,-60,0},
    };

    /** values for burning an enemy player per computer player type */
    final static int ENEMYBURNVALUE[]={100,-100,100,100};
    /**
     * These are added at an enemy's cell in ComputerPlayer.init: the burn value rewards a blast
     * over that cell, and the position value makes paths through it score lower. Row 1 has a
     * negative burn value, so that type avoids bombing enemies.
     */
    final static int ENEMYPOSVALUE[]={-20,-50,-20,-20};

    /** values for burning a friendly player per computer player type */
    final static int FRIENDBURNVALUE[]={-50,-50,-50,-50};
    /**
     * Both values are negative for every type, so the planner neither blasts nor walks through a
     * teammate's cell.
     */
    final static int FRIENDPOSVALUE[]={-20,-20,-20,-20};

    /** maximum number of players and teams */
    final static int MAXPLAYERS=4,MAXTEAMS=4;

    /** control bits */
    final static int CONTROL_UP=0x01;
    /**
     * Bits of the mask returned by getControls. HumanPlayer.move tests each one with &, so several
     * can be held at once; for example 0x11 is up plus bomb.
     */
    final static int CONTROL_DOWN=0x02;
    final static int CONTROL_LEFT=0x04;
    final static int CONTROL_RIGHT=0x08;
    final static int CONTROL_BOMB=0x10;

    /** threshold for highscore in stalled games */
    final static int MAXMOVES=3600;

    /** height of a block and size of a grid cell */
    public static final int WALL=8;
    /**
     * GRID (32) is a power of two, which the bit masks in toGrid and onGrid rely on. WALL (8) is
     * the height of static blocks and the depth of floor tiles, which are placed at z -WALL so
     * that their top face is at z -1.
     */
    public static final int GRID=32;



        //------------------------------------------------------------
        // GAME
        //------------------------------------------------------------

    /** current level */
    protected int currentlevel=0;

    /** current theme */
    protected int currenttheme=0;

    /** default configuration: image, team, controller */
    protected int playerconfig[][]={
        { 0, 0, 0 }, // image 0, team 0, human
        { 1, 1, 4 }, // image 1, team 1, computer
        { 2, 2, 8 }, // image 2, team 2, not active
        { 3, 3, 8 },  // image 3, team 3, not active
    };

    /** demo configuration */
    protected int democonfig[][]={
        { 0, 0, 4 }, // image 0, team 0, computer
        { 1, 0, 7 }, // image 1, team 0, computer
        { 2, 1, 5 }, // image 2, team 1, computer
        { 3, 1, 6 },  // image 3, team 1, computer
    };

    /** the states */
    State splash=new State() {

        /** minimum time the splash screen is shown */
        int timeout;

        public void init() {

            // The splash stays for at least 60 moves even when all images are already cached; move
            // counts this down.
            timeout=60;

            System.out.println("splash.init()");

            applet.setMenu(new MenuPanel(new Object[][] {
                { headline, "BomberGame"},
                { plain,"(C) Max Mustermann, 2000\n \n" + "Code by Max Mustermann\n" + "Graphics by Erika Musterfrau\n \n" },
                { "Loading Image ", new PreviewLabel(new Dimension(40,40)) },
                { small,"Please visit us at",Color.blue, new  AppletURLButton(BomberGame.this,"www.studio.example","http://www.studio.example")  },
                { small,"developed using ",Color.blue, new  AppletURLButton(BomberGame.this,"AnyJ 2.0","http://www.netcomputing.de"), fg,"for",Color.blue,new  AppletURLButton(BomberGame.this,"Linux","http://www.linux.org")  },
            },plain,bg,fg));

            // Only queues the files. The images are read back from the cache in done, once move
            // has seen the cache complete.
            loadImages();

         }

        public void move() {

            // Leaves only when the minimum time has passed and every queued image is loaded. The
            // post-decrement keeps timeout falling below zero while loading goes on.
            if (timeout--<=0 && cache.isComplete())
                setState(play);

        }

        public void done() {

            applet.showStatus("Filtering Images");
            // The images are fetched here, before any state that paints map items starts, because
            // every paint method reads img_themes, img_players, extra or the animation arrays.
            getImages();
            applet.showStatus("");

            // The applet parameter config set to true, in any case, opens the setup menu. Any
            // other value, or no parameter at all, starts a round with the default playerconfig.
            if ("true".equalsIgnoreCase(applet.getParameter("config")))
                setState(config);
            else
                setState(play);

            applet.setMenu(null);

            System.out.println("splash.done()");

        }

    };

    /** the states */
    State config=new State() {

        /** selected level and theme */
        int nextlevel; int nexttheme;

        /** timer until demo gets started */
        int timeout;

        // With a human configured, timeout becomes -1, which the timeout--==0 test in move does
        // not meet in practice, so the menu waits. With only computer or inactive slots, play
        // starts on its own after 100 moves.
        void resetTimeout() {

             timeout=(countHumanPlayers()>0) ? -1 : 100;

        }

        // Applies the menu choices at once, so the board behind the menu previews them. setLevel
        // rebuilds the whole map, so it runs only when the level index actually changed.
        void updateGame() {

            if (nexttheme!=currenttheme)
                setTheme(nexttheme);

            if (nextlevel!=currentlevel)
                setLevel(LEVELS[currentlevel=nextlevel]);

        }

        public void init() {

            System.out.println("config.init()");

            // Players and bombs of the previous round are removed, while the map stays as a
            // backdrop for the menu.
            removeActive();
            resetTimeout();

            /** current settings */
            nextlevel=currentlevel;
            nexttheme=currenttheme;

            /** player and theme images */
            Object playerdisplay[]={img_players[0],img_players[1],img_players[2],img_players[3]};
            // Column 2 of each theme is the stone image, which serves as the theme's preview in
            // the menu.
            Object themedisplay[]={img_themes[0][2],img_themes[1][2],img_themes[2][2],img_themes[3][2]};

            // Menu rows are numbered by their position here. Row 2 is the player grid and row 3
            // the level and theme grid; childGotFocus, changed and the setSelection calls below
            // address them by these numbers. In row 2 the first three cells are the header labels,
            // and after them each player takes three cells: image, team and controller.
            MenuPanel mp=new MenuPanel(new Object[][] {
                { headline, "Bombergame Setup"},
                { small, "Change selection using Page Up,Page Down and Tab or with the mouse" },
                { new GridLayout(5,3), bold, "Player","Team","Setup", plain,playerdisplay,TEAMNAME,small,CONTROLLERNAME,
                                                                      plain,playerdisplay,TEAMNAME,small,CONTROLLERNAME,
                                                                      plain,playerdisplay,TEAMNAME,small,CONTROLLERNAME,
                                                                      plain,playerdisplay,TEAMNAME,small,CONTROLLERNAME,
                                                                      plain },
                { new GridLayout(2,2), bold, "Level:",plain,LEVELNAME, bold, "Theme:",plain,themedisplay },
                { new TextButton("Demo") {
                    public void action() {

                        // Copies the values one by one rather than the row arrays, so later edits
                        // of playerconfig leave democonfig unchanged.
                        for (int i=0;i<MAXPLAYERS;i++) {

                            playerconfig[i][0]=democonfig[i][0];
                            playerconfig[i][1]=democonfig[i][1];
                            playerconfig[i][2]=democonfig[i][2];

                        }

                        // The demo always uses the first level and theme 2. config.done calls
                        // updateGame, which applies them.
                        nextlevel=0;
                        nexttheme=2;
                        BomberGame.this.removeActive();
                        BomberGame.this.setState(play);

                        timeout=0;

                     }
                },new ActionButton(BomberGame.this,"Start game",play) }
            },plain,bg,fg) {
                /** only focus paths of length three change settings */
                protected void childGotFocus(Component c) {

                    // The path lists the row, the cell within that row and the item chosen in that
                    // cell. Shorter paths come from labels or buttons, which carry no setting.
                    int[] path=getPath(this,c);

                    if (path.length!=3)
                        return;
                    // path[1] counts the three header cells, so after subtracting 3 it is
                    // player*3+column. Example: path {2,8,4} gives 5, that is player 1 and column
                    // 2 (controller), with value 4, the Suicidal Maniac computer.
                    if (path[0]==2) {
                        path[1]-=3;
                        playerconfig[path[1]/3][path[1]%3]=path[2];
                    }
                    // In row 3 the even cells are the Level and Theme labels. Cell 1 is the level
                    // list and cell 3 the theme list.
                    if (path[0]==3) {
                        if (path[1]==1)
                            nextlevel=path[2];
                        if (path[1]==3)
                            nexttheme=path[2];
                    }
                    // Any selection restarts the demo countdown, or turns it off once a human has
                    // been chosen.
                    resetTimeout();

                }

                public void changed(int element,int index) {

                    switch (element) {

                        // Uses the same mapping as childGotFocus, written as index/3-1. Index 8
                        // gives player 1, column 2. Indices below 3 are the header labels and are
                        // ignored.
                        case 2: if (index>=3) playerconfig[index/3-1][index%3]=getSelection(element,index); break;
                        case 3:
                            if (index==1) nextlevel=getSelection(element,index);
                            else if (index==3) nexttheme=getSelection(element,index);
                            break;

                    }

                     // Every change clears players and bombs, so no round keeps running with an
                     // outdated setup, and then previews the level and theme.
                     removeActive();
                     resetTimeout();
                     updateGame();

                 }

            };

            // Loads the current configuration into the menu. The cell index is 3 plus three per
            // player plus the column (0 image, 1 team, 2 controller), for example 3+1*3+2=8 for
            // player 1's controller.
            for (int i=0;i<MAXPLAYERS;i++) {

                mp.setSelection(2,3+i*3+0,playerconfig[i][0]);
                mp.setSelection(2,3+i*3+1,playerconfig[i][1]);
                mp.setSelection(2,3+i*3+2,playerconfig[i][2]);

            }

            mp.setSelection(3,1,currentlevel);
            mp.setSelection(3,3,currenttheme);
            applet.setMenu(mp);

            /** reset players */
            Arrays.fill(playeractive,false);
            Arrays.fill(teamactive,false);
            // Wins are cleared only here, so a series of rounds counts from the moment the setup
            // menu opens; play.init leaves the counters alone.
            Arrays.fill(playerwins,0);
            Arrays.fill(teamwins,0);

        }

        public void move() {

            // With timeout -1 this test does not fire. With a countdown, play starts after 100
            // moves using the current setup, which then has no human.
            if (timeout--==0) setState(play);
            else updateGame();

        }

        public void done() {

            // Applies any pending level or theme before leaving. setLevel(null) then empties the
            // world, and play.init rebuilds the current level with the chosen players.
            updateGame();
            applet.setMenu(null);
            setLevel(null);

            System.out.println("config.done()");

        }

    };

    /** the states */
    State play=new State() {

        public void init() {

            System.out.println("play.init()");

           /** reset players */
            Arrays.fill(playeractive,false);
            Arrays.fill(teamactive,false);

            /** state of players */
            for (int i=0;i<playerconfig.length;i++)
                if (playerconfig[i][2]<8) {

                    // Controller 8 means not active; any lower value makes the slot and its team
                    // take part. The team comes from column 1 and indexes teamactive, so it must
                    // stay below MAXTEAMS.
                    playeractive[i]=true;
                    teamactive[playerconfig[i][1]]=true;

                }

           /** prepare */
            setLevel(LEVELS[currentlevel]);
            // movecount feeds the MAXMOVES limit in move. winnerteam -1 means no winner yet.
            movecount=0;
            winnerteam=-1;

            // Clears the key state so that a key pressed in a menu does not act during the first
            // moves of the round.
            applet.keyhandler.clear();
        }

        public void move() {

            // Escape returns to setup. After MAXMOVES the round ends with no winner. When one team
            // or none is left, the bombs still lying are allowed to explode first.
            if ( applet.keyhandler.isPressed(KeyEvent.VK_ESCAPE) ) setState(config);
            else if (movecount++>MAXMOVES) setState(highscore);
            else if ( countTeams()<=1 ) setState(waitforbombs);

        }

        public void done() {

            System.out.println("play.done()");

        }

    };

    /** the states */
    State waitforbombs=new State() {

        // A bombcount of 0 makes countFreeBombs and the drop loop in Player.tryMove run zero
        // times, so survivors cannot lay new bombs while the remaining ones burn out.
        public void init() {

            /** prevent further bomb drop */
            for (int i=0;i<players.length;i++)
                if (players[i]!=null)
                    players[i].bombcount=0;

        }


        public void move() {

            // Moves on to the score screen once no Bomb is left in the world. Fire animations may
            // still be running at that point.
            if (countBombs()<=0)
                setState(highscore);

        }

        public void done() {

            // getWinnerTeam returns a team only when exactly one team still has a living player.
            // If the last players died together the result is -1 and nobody scores. Each surviving
            // member of the winning team gets a personal win.
            if ((winnerteam=getWinnerTeam())>=0) {

                /** update wins */
                teamwins[winnerteam]++;
                for (int i=0;i<players.length;i++)
                    if (players[i]!=null && players[i].isAlive())
                        playerwins[i]++;

            }

        }

    };

    /** the states */
    State highscore=new State() {

        /** most wins of any player or team */
        int maxwins;

        /** timer until the menu closes by itself */
        int timeout;

        // Builds one block of the score table. Each active entry makes a row with its name
        // followed by tw cells, and a GridLayout sized to those rows and columns goes in the last
        // element.
        public Object[] createStats(boolean[] active,Object[] name,int[] win,int tw) {

            // Example: 2 active entries with tw 5 give 6*2+1=13 elements, with the layout at index
            // 12.
            Object[] o=new Object[(tw+1)*countTrue(active)+1];
            o[(tw+1)*countTrue(active)]=
            new GridLayout(countTrue(active),tw+1);

            Dimension blank=new Dimension(40,40);

            int z=0;
            for (int i=0;i<active.length;i++)
               if (active[i]) {

                   o[z*(tw+1)]=name[i];
                   // Trophies are capped at tw. The blank loop starts at win[i], so it adds
                   // nothing once win[i] reaches tw. Example: 2 wins with tw 5 give the name, 2
                   // trophies and 3 blanks.
                   for (int l=0;l<Math.min(win[i],tw);l++)
                       o[z*(tw+1)+l+1]=trophy;
                   for (int l=win[i];l<tw;l++)
                       o[z*(tw+1)+l+1]=blank;

                   z++;

               }

           return o;

        }

        public void init() {

            System.out.println("highscore.init()");

            /** remove active and physical objects */
            removeActive();

            // The wins of the round just ended were already added in waitforbombs.done, so maxwins
            // includes them. 5 is the series length that both the headline and done test.
            maxwins=countMaxWins();

            /** timer until the menu closes by itself */
            timeout=(countHumanPlayers()>0) ? -1 : 100;

            /** player images */
            Object dynamicplayer[]=new Object[playeractive.length];
            // Every slot gets its configured image. createStats then skips the rows of inactive
            // slots.
            for (int i=0;i<playeractive.length;i++)
                dynamicplayer[i]=img_players[playerconfig[i][0]];

            applet.setMenu(new MenuPanel(new Object[][] {
                /** top string */
                { headline, (maxwins>=5) ? "Game Over" : "Round Over"},
                { new SpaceLabel(new Dimension(200,1),fg)},
                { bold, "Team Statistics" },
                 createStats(teamactive,TEAMNAME,teamwins,5),
                { new SpaceLabel(new Dimension(200,1),fg)},
                { bold, "Player Statistics" },
                 createStats(playeractive,dynamicplayer,playerwins,5),
                { new SpaceLabel(new Dimension(200,1),fg)},
                { new TextButton("OK") {
                    public void action() {

                        // Leaves the score screen; done below chooses the state that follows.
                        BomberGame.this.setState(null);

                    }
                } }
            },plain,bg,fg));

        }

        public void move() {

            // With a human present, timeout starts at -1 and never reaches 0 here, so only the OK
            // button closes the screen.
            if (timeout--==0) setState(null);

        }

        public void done() {

            // Below 5 wins the next round starts with the same setup. At 5 a player or team has
            // won the series, and the setup menu returns, which clears the counters.
            setState((maxwins<5) ? play : config);
            applet.setMenu(null);
            setLevel(null);

            System.out.println("highscore.done()");

        }

    };

        //------------------------------------------------------------
        // CHARACTERS
        //------------------------------------------------------------

    /** players */
    protected Player players[] = new Player[MAXPLAYERS];

    /** active players */
    protected boolean playeractive[] = new boolean[MAXPLAYERS];

    /** player wins */
    protected int playerwins[] = new int[MAXPLAYERS];

    /** team active */
    protected boolean teamactive[] = new boolean[MAXTEAMS];

    /** team wins */
    protected int teamwins[]=new int[MAXTEAMS];

    /** winner team */
    protected int winnerteam=-1;

    /** counts the move, stops after maxmoves */
    protected int movecount=0;

        //------------------------------------------------------------
        // IMAGES
        //------------------------------------------------------------

    /** images */
    Image img_themes[][] = new Image[4][8];
    /**
     * Cup image drawn once for each win in the score table.
     */
    Image trophy;

    /** player images */
    Image img_players[] = new Image[4];

    /** misc images */
    Image extra[]=new Image[5];

    /** animation images */
    Image bomb_ani[]=null,
          fire_ani[][]=new Image[9][];


        //------------------------------------------------------------
        // CONSTRUCTORS
        //------------------------------------------------------------

    public BomberGame(BomberApplet applet) { super(applet); }



        //------------------------------------------------------------
        // MAP CLASSES
        //------------------------------------------------------------

    class StaticItem extends BomberItem implements Obstacle {

        /**
         * All static blocks have height WALL. Through Obstacle, ActiveItem.tryMove treats every
         * map piece, floors included, as something to stand on or bump into.
         */
        public StaticItem(int x,int y,int z) { super(x,y,z,WALL); }

    }

    /**
     * Floor tiles sit at z -WALL, below the layer where players, earth and stones live. They stop
     * falling items, and ComputerPlayer reads them as walkable cells.
     */
    public class FloorItem extends StaticItem {

        /** paint floor */
        public void paint(Graphics g) {

            try {

            // A failed draw prints the theme index and its floor image to standard output instead
            // of ending the paint.
            g.drawImage(img_themes[currenttheme][0], getMinX(), getMinY(),null);

            } catch (Exception e) {System.out.println(currenttheme);System.out.println(img_themes[currenttheme][0]); }

        }

        public FloorItem(int x,int y,int z) { super(x,y,z); }

    }

    /** early declaration */
    interface Obstacle {};

    /**
     * Not Burnable, so a fire ray stops on it without removing it, and ComputerPlayer.init marks
     * its cell as border.
     */
    public class StoneItem extends StaticItem {

        public void paint(Graphics g) {

            g.drawImage(img_themes[currenttheme][2], getMinX(), getMinY(),null);

        }

        StoneItem(int x,int y,int z) { super(x,y,z); }

    }

    /**
     * Blocks movement as an Obstacle but is removed when a blast reaches it. Fire rays stop at it,
     * and setLevel may hide an extra beneath it.
     */
    public class EarthItem extends StaticItem implements Burnable {

        public void burn() { world.remove(this); }

        public void paint(Graphics g) {

            g.drawImage(img_themes[currenttheme][1], getMinX(), getMinY(),null);

        }

        /** Creates new EarthItem */
        public EarthItem(int x,int y,int z) { super(x,y,z); }

    }

    /**
     * Floor made from 'w' cells that can burn away. Only a bomb standing on it reaches it, because
     * Bomb.move burns down to z0-1 while the rays test z 2 to 5 above the bomb's base. Once it is
     * gone, nothing holds items up at that cell.
     */
    class BurnableFloor extends FloorItem implements Burnable {

        public void paint(Graphics g) {

            g.drawImage(img_themes[currenttheme][3], getMinX(), getMinY(),null);

        }

        public void burn() { world.remove(this); }

        public BurnableFloor(int x,int y,int z) { super(x,y,z); }

    }

    /**
     * kind indexes both extra[] for drawing and the switch in Player.tryMove. The height of 4
     * keeps the extra under the top of an earth block in the same cell.
     */
    class ExtraItem extends BomberItem implements Burnable {

        int kind;
        boolean toasted=false;

        public int collect() {

            world.remove(this);

            return kind;

        }

        public void burn() {

           // The blast that removes the earth covering an extra reaches the extra too, since both
           // share the cell. The first burn only marks it, so it survives that blast, and a later
           // one destroys it.
           if (toasted) world.remove(this);
           else toasted=true;
        }

        public void paint(Graphics g) {

            g.drawImage(extra[kind], getMinX(), getMinY(),null);

        }

        /** Creates new ExtraItem */
        public ExtraItem(int x,int y,int z,int kind) { super(x,y,z,4); this.kind=kind; }

    }

    /**
     * Floor that sets the velocity of items resting on it on every move. target selects which
     * class is pushed and defaults to ActiveItem, which covers players and bombs.
     */
    class ForceFloor extends FloorItem implements Active {

        public static final int UP=0;
        public static final int DOWN=1;
        public static final int LEFT=2;
        public static final int RIGHT=3;

        protected int dir;
        protected Class target;

        public void move() {

            /** get the items to force */
            ArrayList l=getContained(x0,y0,z1+1,x1,y1,z1+WALL,target);

            /** force them */
            for (int i=0;i<l.size();i++) {

                // The query box runs from z1+1 to z1+WALL, the layer resting directly on this
                // tile, so items above it or beside it are not pushed.
                ActiveItem ai=(ActiveItem)l.get(i);

                // Speed 8 is twice the 4 a walking player uses. Only one axis is set, and the
                // other is zeroed.
                switch (dir) {

                    case UP:    ai.dx=0; ai.dy=-8; break;
                    case DOWN:  ai.dx=0; ai.dy=8; break;
                    case LEFT:  ai.dx=-8; ai.dy=0; break;
                    case RIGHT: ai.dx=8; ai.dy=0; break;

                }

            }

        }

        public void paint(Graphics g) {

            // dir 0 to 3 picks theme images 4 to 7, loaded from the felsu, felsd, felsl and felsr
            // files in that order.
            g.drawImage(img_themes[currenttheme][4+dir], getMinX(), getMinY(),null);

        }

        /** Creates new force floor */
        public ForceFloor(int x,int y,int z,int dir,Class target) {

            super(x,y,z);
            this.dir=dir;
            this.target=target;

        }

        /** Creates new force floor for active items */
        public ForceFloor(int x,int y,int z,int dir) {

            this(x,y,z,dir,ActiveItem.class);

        }

    }

        //------------------------------------------------------------
        // ANIMATION CLASSES
        //------------------------------------------------------------

    class ImageItem extends StaticItem {

        Image ani;

        public void paint(Graphics g) {

            g.drawImage( ani, getMinX(), getMinY(), null);

        }

        public ImageItem(int x,int y,int z,Image ani) {

            super(x,y,z);

            this.ani=ani;

        }

    }

    /**
     * Plays ani once, one frame per move, and removes itself after the last frame. Bomb extends it
     * and sets the frame itself from its fuse.
     */
    class AnimationItem extends ActiveItem {

        int frame;
        Image ani[];

        public void paint(Graphics g) {

            try {

                // frame can lie outside the array, for example after the last move or through
                // setFrame, and such a frame draws nothing.
                g.drawImage( ani[frame], getMinX(), getMinY(), null);

            } catch (ArrayIndexOutOfBoundsException e) { }

        }

        public void move() {

            frame++;

            if (frame>=ani.length)
                world.remove(this);

        }

        /** set frame in proportion to v between min and max */
        protected void setFrame(int min,int v,int max) {

            // Maps v linearly onto the frames. Bomb passes (60,count,-1), so with a 10-frame
            // animation a count of 59 gives (59-60)*10/(-61)=0 and a count of 0 gives 600/61=9;
            // the frames run forward as the fuse burns down.
            frame=(v-min)*ani.length/(max-min);

        }

        public AnimationItem(int x,int y,int z,Image ani[]) {

            super(x,y,z);

            this.ani=ani;
            frame=0;

        }

    }

    /** active classes */
    interface Burnable { void burn(); }

    /**
     * Base of all map pieces: a box GRID wide and GRID deep with height h, drawn shifted by its
     * top z.
     */
    class BomberItem extends VisibleIntItem {

        /** displayOrder */
        public long displayOrder() {

            // Grows toward the lower right and with height, with height weighted four times. A
            // stone at x1=31, y1=31, z1=7 gives 90, and the floor under it, with z1=-1, gives 58.
            return x1+y1+z1*4;

        }

        /** get size */
        public int getMinX() { return x0-z1; }
        /**
         * The image is shifted up and left by the top z. A stone with z1 7 draws 7 pixels up-left
         * of its cell, and a floor with z1 -1 draws one pixel down-right.
         */
        public int getMinY() { return y0-z1; }
        public int getMaxX() { return x1-z0+1; }
        public int getMaxY() { return y1-z0+1; }

        /** creates a bomber item */
        public BomberItem(int x,int y,int z,int h) {

            // x and y are snapped with toGrid, which rounds to the nearest multiple of GRID by
            // adding 16 and clearing the low five bits: 47 becomes 32 and 48 becomes 64. z is not
            // snapped.
            super(toGrid(x),toGrid(y),z,
                  toGrid(x)+GRID-1,toGrid(y)+GRID-1,z+h-1);

        }
    }

    /**
     * Moving item with velocity dx, dy and a constant fall speed dz. v is the number of sub-steps
     * taken per move.
     */
    class ActiveItem extends BomberItem implements Active {

        int v=1;

        /**
         * dz -4 works as gravity: every sub-step tries to fall first, so items drop through holes
         * and rest on floors.
         */
        int dx,dy,dz=-4;

        public boolean isAnimated() { return true; }

        /** check for collisions */
        protected boolean collision(World.Item i,int dx,int dy,int dz) { return true; }

        /**
         * For each obstacle, tests only the slab the leading face would sweep into; moving right
         * by dx checks x1+1 to x1+dx. tryMove always passes one nonzero axis, so one branch
         * applies. collision decides whether a touching obstacle blocks and may change this item's
         * velocity as it does so.
         */
        protected boolean canMove(int dx,int dy,int dz,World.Item[] al) {

            /** not required */
            if (dx==0 && dy==0 && dz==0) return false;

            for (int k=0;k<al.length;k++) {

                World.Item i=al[k];

                if (dx>0 && i.isIntersecting(x1+1,y0+dy,z0+dz,x1+dx,y1+dy,z1+dz) && collision(i,dx,dy,dz)) return false;
                else if (dy>0 && i.isIntersecting(x0+dx,y1+1,z0+dz,x1+dx,y1+dy,z1+dz) && collision(i,dx,dy,dz)) return false;
                else if (dz>0 && i.isIntersecting(x0+dx,y0+dy,z1+1,x1+dx,y1+dy,z1+dz) && collision(i,dx,dy,dz)) return false;
                else if (dx<0 && i.isIntersecting(x0+dx,y0+dy,z0+dz,x0-1,y1+dy,z1+dz) && collision(i,dx,dy,dz)) return false;
                else if (dy<0 && i.isIntersecting(x0+dx,y0+dy,z0+dz,x1+dx,y0-1,z1+dz) && collision(i,dx,dy,dz)) return false;
                else if (dz<0 && i.isIntersecting(x0+dx,y0+dy,z0+dz,x1+dx,y1+dy,z0-1) && collision(i,dx,dy,dz)) return false;

            }

            // Nothing blocked the move, which also holds for an empty obstacle list.
            return true;

         }

        protected void tryMove(World.Item[] al) {

            /** walk down. else move */
            for (int i=0;i<v;i++) {

                // Fall first, then x, then y; the first allowed move wins each sub-step, so only
                // one axis moves per sub-step and sideways motion waits until the item lands. A
                // blocked sub-step ends the loop, and reaching a grid point also ends it, so the
                // next move can steer there.
                if (canMove(0,0,dz,al)) moveBy(0,0,dz);
                else if (canMove(dx,0,0,al)) moveBy(dx,0,0);
                else if (canMove(0,dy,0,al)) moveBy(0,dy,0);
                else break;

                /** not again if arrives at grid */
                if (onGrid(x0,y0))
                    break;

            }

            /** remove if below grid */
            if (z0<-100) world.remove(this);

        }

        /** move among the obstacles nearby */
        protected void tryMove() {

            // Obstacles are fetched from one GRID around the item's box, covering its own cell and
            // its neighbours, which is as far as a single move's sub-steps can take it.
            int minX=x0-GRID;
            int minY=y0-GRID;
            int minZ=z0-GRID;
            int maxX=x1+GRID;
            int maxY=y1+GRID;
            int maxZ=z1+GRID;

            tryMove(getIntersectingAsArray(minX,minY,minZ,maxX,maxY,maxZ,Obstacle.class));

         }

        public void move() {

            // A plain ActiveItem removes itself on its first move; every subclass shown overrides
            // move.
            world.remove(this);

        }

        /** Creates new ActiveItem at grid point */
        public ActiveItem(int x,int y,int z) {

            super(x,y,z,WALL);

        }

    }

    /**
     * count is the fuse in moves and strength the ray length in cells. As an Obstacle, a bomb
     * blocks players and other bombs.
     */
    class Bomb extends AnimationItem implements Burnable,Audible,Obstacle {

        int count,strength;

        protected void fire(int dx,int dy,int dz,int dir) {

             // a, b and c step outward one GRID per iteration. The test box is the central 16x16
             // part of the target cell at z 2 to 5 above the bomb's base, so it reaches items
             // standing in that cell but not the floor.
             int a=x0+dx,b=y0+dy,c=z0+dz;

             for (int i=1;i<=strength;i++) {

                 int minX=a+8;
                 int minY=b+8;
                 int minZ=c+2;
                 int maxX=a+GRID-9;
                 int maxY=b+GRID-9;
                 int maxZ=c+5;

                 World.Item[] il=getIntersectingAsArray(minX,minY,minZ,maxX,maxY,maxZ,BomberItem.class);

                 for (int k=0;k<il.length;k++) {

                      World.Item i0=il[k];

                      if (i0 instanceof Burnable)
                          ((Burnable)i0).burn();
                      // Any StaticItem, such as stone or earth, ends the ray at this cell after
                      // the burn. Setting i to strength draws the end piece here and stops the
                      // loop after this step. Players and extras are burned but do not stop the
                      // ray.
                      if (i0 instanceof StaticItem)
                          i=strength;

                }

                // Inner cells get the straight piece fire_ani[dir] and the last cell the end piece
                // fire_ani[dir+1].
                if (i<strength) world.add(new AnimationItem(a,b,c-4,fire_ani[dir]));
                else if (i==strength) world.add(new AnimationItem(a,b,c-4,fire_ani[dir+1]));

                a+=dx;
                b+=dy;
                c+=dz;

            }

         }

        public void init() {

            // Player.tryMove drops every free bomb at once on the same cell, and this removes a
            // new bomb whenever the query finds more than one bomb in its box. A removed bomb is
            // no longer alive, so countFreeBombs counts its slot as free again.
            if (getIntersecting(Bomb.class).size()>1)
                world.remove(this);

        }

        public void burn() {

            // Setting count to 0 makes the next move explode, which is how one blast sets off
            // other bombs in its path.
            if (count>0) count=0;

        }

        public void move() {

            /** count down */
            if (count<=0) {

                /** burn items underneath and in direct proximity */
                World.Item[] il=getIntersectingAsArray(x0,y0,z0-1,x1,y1,z1,Burnable.class);

                /** burn them */
                for (int k=0;k<il.length;k++)
                   ((Burnable)il[k]).burn();

                /** fire*/
                fire(GRID,0,0,3);
                // The direction codes are the fire_ani indices of the straight pieces for the
                // right, left, down and up rays; each end piece sits one index higher.
                fire(-GRID,0,0,7);
                fire(0,GRID,0,5);
                fire(0,-GRID,0,1);

                /** remove bomb, animate */
                world.remove(this);
                world.add(new AnimationItem(x0,y0,z0-4,fire_ani[0]));

            }
            else { count--; setFrame(60,count,-1); tryMove(); }

        }

        public void play(AudioPlayer p) {

            // Plays only during the move in which count equals 1, just before the explosion.
            if (count==1)
                p.playSound("bang");

        }

        public boolean collision(World.Item i,int dx,int dy,int dz) {

            // A floor beneath only stops the fall. Any other obstacle, such as a stone, earth, a
            // player or another bomb, ends a kicked bomb's slide by zeroing its velocity.
            if (i instanceof FloorItem) return true;

            this.dx=this.dy=0;

            return true;

        }

        /** Creates new bomb */
        public Bomb(int x,int y,int z,int count,int strength) {

            super(x,y,z,bomb_ani);
            this.count=count;
            this.strength=strength;

        }

    }

    /**
     * strength is the ray length of dropped bombs, bombcount the number of slots in bombs that may
     * hold a live bomb, kick enables pushing bombs, and dropall counts down the forced-drop extra.
     */
    class Player extends ActiveItem implements Burnable,Obstacle {

        int num=0,disp=0,team=0;

        int strength=1;
        int bombcount=1;
        Bomb[] bombs=new Bomb[20];
        boolean kick=false;
        int dropall =0; int inverse=0;

        /**
         * Removal makes isAlive false, which countTeams, getWinnerTeam and waitforbombs.done use
         * as death.
         */
        public void burn() { world.remove(this); }

        public void paint(Graphics g) {

            g.drawImage( img_players[disp], getMinX(), getMinY(), null);

        }

        /**
         * Counts slots 0 to bombcount-1 that hold no living bomb. With bombcount 2 and one bomb
         * ticking, the result is 1.
         */
        public int countFreeBombs() {

            int count=0;

            for (int i=0;i<bombcount;i++)
               if (bombs[i]==null || !bombs[i].isAlive())
                   count++;

            return count;

        }

        public void tryMove(boolean dropbomb) {

            // Drops and pickups happen only at grid points, so a bomb always lands aligned to a
            // cell.
            if (onGrid(x0,y0)) {

                if (dropbomb || dropall >0) {

                    /** drop every free bomb */
                    for (int i=0;i<bombcount;i++)
                        if (bombs[i]==null || !bombs[i].isAlive())
                            world.add(bombs[i]=new Bomb(x0,y0,z0,60,strength));

                }

                /** get extras */
                ArrayList al=getIntersecting(ExtraItem.class);

                // collect removes each extra and returns its kind, so several extras met in one
                // step all apply. dropall counts down only on grid arrivals, so the drop-all extra
                // lasts 60 of them.
                for (int p=0;p<al.size();p++) {

                    ExtraItem e=(ExtraItem)al.get(p);

                    switch (e.collect()) {

                        case 0/*strength*/: strength++; break;
                        case 1/*bombs*/: bombcount++; break;
                        case 2/*speed*/: v++; break;
                        case 3/*kick*/: kick=true; break;
                        case 4/*drop all*/: dropall =60; break;
                        case 5/*inverse*/: inverse=60; break;

                    }

                }

                /** do timeouts */
                dropall--; inverse--;

            }

            /** get A square here containing obstacles */
            int minX=x0-GRID;
            int minY=y0-GRID;
            int minZ=z0-GRID;
            int maxX=x1+GRID;
            int maxY=y1+GRID;
            int maxZ=z1+GRID;
            // Players are removed from the list so that players pass through one another, while
            // bombs still collide with players in their own tryMove.
            ArrayList al=getIntersecting(minX,minY,minZ,maxX,maxY,maxZ,Obstacle.class);

            /** remove players */
            for (int k=0;k<al.size();k++)
                if (al.get(k) instanceof Player)
                    al.remove(k--);

            /** try moving */
            tryMove(World.Item.toArray(al));

         }

        protected boolean collision(World.Item i,int dx,int dy,int dz) {

            // Standing on a floor (a vertical block) has no side effect. A horizontal block
            // reverses the player's direction, and with kick a bomb in the way also gets speed 8
            // in the direction the player was moving.
            if (dz!=0) return true;

            if (kick && i instanceof Bomb) {

                Bomb b=(Bomb)i;

                if (this.dx!=0) b.dx=sgn(this.dx)*8;
                if (this.dy!=0) b.dy=sgn(this.dy)*8;

            }

            this.dx=-this.dx;
            this.dy=-this.dy;

            return true;

        }

        /**
         * A base Player does nothing on its own; HumanPlayer and ComputerPlayer drive it.
         */
        public void move() { }

        /** Creates new player */
        public Player(int x,int y,int z,int disp,int team,int num) {

            super(x,y,z);
            this.disp=disp;
            this.team=team;
            this.num=num;

        }

    }

    class HumanPlayer extends Player {

        public void move() {

            // num is the controller 0 to 3 and selects the key set in getControls.
            int b=getControls(num);

            // Vertical input is accepted only when x is grid-aligned, and horizontal input only
            // when y is, so players stay on corridors and turn only at crossings. With no key
            // held, a direction stops only once aligned, so a released key still finishes the step
            // to the next grid point.
            if (onGrid(x0)) {

                if ((b&CONTROL_UP)!=0) dy=-4;
                else if ((b&CONTROL_DOWN)!=0) dy=4;
                else if (onGrid(y0)) dy=0;

            }

            if (onGrid(y0)) {

                if ((b&CONTROL_LEFT)!=0) dx=-4;
                else if ((b&CONTROL_RIGHT)!=0) dx=4;
                else if (onGrid(x0)) dx=0;

            }

            // The bomb flag is passed on every move, but Player.tryMove drops only at grid points.
            tryMove( (b&CONTROL_BOMB)!=0 );

        }

        public HumanPlayer(int x,int y,int z,int disp,int team,int num) {

            super(x,y,z,disp,team,num);

        }

    };

    /**
     * Plans on a local grid of 16 columns by 17 rows: R 8 gives D 16, own cell C 8*16+8=136
     * (column 8, row 8) and SIZE 272. Offsets step by 1 horizontally and by D vertically. Per cell
     * it holds flags, lifetime (moves until fire), burnvalue (gain if burned), posvalue (gain for
     * standing there) and bombvalue (gain for a bomb there).
     */
    class ComputerPlayer extends Player implements Comparator {

        /** range in blocks */
        private static final int R=8,D=R*2;

        /** map center, size and search depth */
        private static final int C=R*D+R,SIZE=C+C,DEPTH=R-1;

        /** flags */
        private static final int BOMB=0x01,EXTRA=0x02,ENEMY=0x04,FRIEND=0x08,EARTH=0x10,STONE=0x20,FLOOR=0x40,
                                 OBSTACLE=STONE|EARTH|BOMB;

        /** path tries, depth */
        transient int maxdepth,tpd,pathcount;

        /** destination with best value */
        transient int path[]=null,bestmove,bestvalue,bestbombposition;

        /** enemies */
        private int enemycount,enemydist2;

        /** map */
        private int lifetime[]=new int[SIZE],
                   burnvalue[]=new int[SIZE],
                   bombvalue[]=new int[SIZE],
                   posvalue[]=new int[SIZE],
                   escapevalue[]=new int[SIZE],
                   flags[]=new int[SIZE];

        /**
         * Cells the planner must not enter or count: the first and last row, column 0 and every
         * stone. Offsets wrap from column 15 into column 0 of the next row, so column 0 also
         * fences the right edge.
         */
        private boolean border[]=new boolean[SIZE];

        /** gets offset for item */
        protected int offset(World.Item i) {

            // With toGrid(i.x0)-x0 of +32, v0 is (32+256)/32=9, so an item one cell to the right
            // gets C+1=137. Relative columns -8 to +7 map to 0 to 15, and rows likewise in steps
            // of D.
            int v0,v1;

            v0=toGrid(i.x0)-x0;
            v1=toGrid(i.y0)-y0;

            v0=(v0+GRID*R)/GRID;
            v1=(v1+GRID*R)/GRID;

            return v0+v1*D;

        }

        /** compare function */
        public int compare(Object o0,Object o1) {

            // Sorts by ascending count, so the bomb with the shortest remaining fuse comes first.
            int i0=((Bomb)o0).count;
            int i1=((Bomb)o1).count;

            if (i0>i1) return 1;
            else if (i0<i1) return -1;
            else return 0;

        }

        /** init 1 component */
        protected void initBomb(int off,int dir,int r,int l) {

            // lifetime keeps the smallest fuse that reaches the cell. A border cell stops the ray
            // before being marked; earth is marked but ends the ray, as in Bomb.fire. With r equal
            // to strength, cells off through off+r*dir are covered.
            if (border[off]) return;

            if (lifetime[off]>l) lifetime[off]=l;

            if ((flags[off]&EARTH)!=0) return;

            if (r>0) initBomb(off+dir,dir,r-1,l);

        }

        /**
         * If the cell already burns sooner because of another bomb, this bomb is set off by that
         * blast, so l drops to that time for its whole cross. Bombs are handled shortest fuse
         * first so that this chaining works; for example, a bomb with count 50 inside a blast due
         * at 10 spreads lifetime 10.
         */
        protected void initBomb(int off,int r,int l) {

            /** mark as bomb */
            flags[off]|=BOMB;

            /** propagate */
            if (lifetime[off]>l) lifetime[off]=l;
            else l=lifetime[off];

            initBomb(off,+1,r,l);
            initBomb(off,-1,r,l);
            initBomb(off,+D,r,l);
            initBomb(off,-D,r,l);

        }

    /**
     * Sums the burnvalue of cells along one ray that would not already have burned before this
     * bomb's time (lifetime greater than l). It stops at border cells and after earth, as initBomb
     * does.
     */
    protected int getBombValue(int off,int dir,int r,int l) {

        if (border[off]) return 0;

        int i=0;

        if (lifetime[off]>l) i+=burnvalue[off];

        if (r>0 && (flags[off]&EARTH)==0) i+=getBombValue(off+dir,dir,r-1,l);

        return i;

    }

    /**
     * Value of a bomb placed at o with fuse l and ray length d. If o already burns sooner, the
     * fuse drops to that time and o scores nothing; otherwise o's own value counts. The rays start
     * at the neighbours with d-1 further steps, so they reach d cells out, as Bomb.fire does.
     */
    protected int getBombValue(int o,int l,int d) {

         if (border[o]) return 0;

         int i=0;

         if (lifetime[o]<l) l=lifetime[o];
         else i+=burnvalue[o];

         i+=getBombValue(o+1,1,d-1,l);
         i+=getBombValue(o-1,-1,d-1,l);
         i+=getBombValue(o+D,D,d-1,l);
         i+=getBombValue(o-D,-D,d-1,l);

         return i;

     }

    /** counts the free fields reachable in d steps */
    protected int getEmptyCount(int o,int d) {

        // Counts walks of exactly d steps that end on walkable cells. Cells on the current walk
        // are marked as border so they are not revisited, and the marks are undone on return. init
        // uses d 1, which counts walkable neighbours: a crossing with three open sides gives 3.
        if (border[o]) return 0;

        if (d<=0) return (playercanmove(o)) ? 1 : 0;

        int i=0;

        border[o]=true;

        i+=getEmptyCount(o+1,d-1);
        i+=getEmptyCount(o-1,d-1);
        i+=getEmptyCount(o+D,d-1);
        i+=getEmptyCount(o-D,d-1);

        border[o]=false;

        return i;

    }

    /**
     * Rebuilds the whole local map on each call from move: first statics, then bombs, players and
     * extras, then the derived values. At the end, bombvalue holds getBombValue with fuse 60 and
     * this player's strength for every cell above the last row.
     */
    public void init() {

        /** number of enemies etc */
        enemycount=0;
        enemydist2=R*R;

        /** fill in floor data */
        World.Item o;
        int off=0;

        /** reset the map */
        for (int i=0;i<SIZE;i++) {

            // 99 marks a cell that no known bomb reaches; evaluatePath uses the same value to
            // reward unthreatened end cells.
            lifetime[i]=99;
            flags[i]=0;

            burnvalue[i]=0;
            bombvalue[i]=0;
            posvalue[i]=0;

            // i<16 is the top row, i>=256 the bottom row and i%16==0 the left column.
            border[i]=(i<D) || i>=SIZE-D || (i%D)==0;

        }

        /** add static items */
        int minX=x0-GRID*(R-1);
        // Scans relative columns and rows -7 to +7, so offsets stay inside the border ring. The z
        // range from z0-WALL to z0+WALL-1 covers floors just below and blocks at the player's
        // level.
        int minY=y0-GRID*(R-1);
        int minZ=z0-WALL;
        int maxX=x0+GRID*R-1;
        int maxY=y0+GRID*R-1;
        int maxZ=z0+WALL-1;

        World.Item[] il=getContainedAsArray(minX,minY,minZ,maxX,maxY,maxZ,StaticItem.class);
        for (int i=0;i<il.length;i++) {

            // Each static item sets one kind flag. Stones also become border, so paths and bomb
            // rays stop there.
            o=il[i];

            /** set offset */
            off=offset(o);

            /** .. simple stones only at this time */
            if (o instanceof FloorItem) flags[off]|=FLOOR;
            else if (o instanceof EarthItem) flags[off]|=EARTH;
            else if (o instanceof StoneItem) { flags[off]|=STONE; border[off]=true; }

        }

        /** add current bomb positions */
        minX=x0-GRID*(R-1);
        minY=y0-GRID*(R-1);
        minZ=z0-WALL;
        maxX=x0+GRID*R-1;
        maxY=y0+GRID*R-1;
        maxZ=z0+WALL-1;

        ArrayList l=getContained(minX,minY,minZ,maxX,maxY,maxZ,Bomb.class);

        /** sort early bombs to front */
        Collections.sort(l,this);

        // Bombs are handled in comparator order, which is the shortest remaining count first.
        for (int i=0;i<l.size();i++) {

            Bomb b=(Bomb)l.get(i);

            /** set offset */
            off=offset(b);

            // strength gives the ray length and count the fuse, so lifetime ends up holding the
            // moves until fire arrives.
            initBomb(off,b.strength,b.count);

        }

        /** add current active positions */
        minX=x0-GRID*(R-1);
        minY=y0-GRID*(R-1);
        minZ=z0-WALL;
        maxX=x0+GRID*R-1;
        maxY=y0+GRID*R-1;
        maxZ=z0+WALL-1;

        il=getContainedAsArray(minX,minY,minZ,maxX,maxY,maxZ,ActiveItem.class);

        for (int i=0;i<il.length;i++) {

            World.Item i0=il[i];

            /** set offset */
            off=offset(i0);

            // The player itself, with the same num, is skipped, and other teammates are marked
            // FRIEND. The value tables are indexed by num-4, the computer controllers 4 to 7.
            if (i0 instanceof Player) {

                Player p=(Player)i0;

                /** damage */
                if (p.team!=team) {

                    flags[off]|=ENEMY;
                    burnvalue[off]+=ENEMYBURNVALUE[num-4];
                    posvalue[off]+=ENEMYPOSVALUE[num-4];

                    enemycount++;
                    // enemydist2 ends as the smallest squared cell distance to any enemy in range,
                    // or 64 when there is none.
                    enemydist2=Math.min(enemydist2,evaluateDistance(off));

                } else if (p.num!=num) {

                    flags[off]|=FRIEND;
                    burnvalue[off]+=FRIENDBURNVALUE[num-4];
                    posvalue[off]+=FRIENDPOSVALUE[num-4];

                }

            }

        }

        /** fill in extras which are not under earth */
        minX=x0-GRID*(R-1);
        minY=y0-GRID*(R-1);
        minZ=z0-WALL;
        maxX=x0+GRID*R-1;
        maxY=y0+GRID*R-1;
        maxZ=z0+WALL-1;

        il=getContainedAsArray(minX,minY,minZ,maxX,maxY,maxZ,ExtraItem.class);

        for (int i=0;i<il.length;i++) {

            World.Item i0=il[i];

            /** set offset */
            off=offset(i0);

            ExtraItem e=(ExtraItem)i0;

            /** fill in values */
            if ((flags[off]&EARTH)==0) {

                // Only extras not covered by earth are scored; hidden ones are unknown to the
                // planner.
                posvalue[off]+=EXTRAPOSVALUE[num-4][e.kind];
                burnvalue[off]+=EXTRABURNVALUE[num-4][e.kind];

            }

        }

        /** evaluate values */
        for (int i=0;i<SIZE;i++) {

            /** escape value */
            if (enemycount>0) {

                // Adds twice the number of walkable neighbours as a position value. For example, 3
                // open sides give +6, so open cells are preferred while enemies exist.
                posvalue[i]+=getEmptyCount(i,1)*2;
                // A bare floor cell adds 1 to burnvalue. Earth that no bomb threatens yet adds 10,
                // but only while the nearest enemy is farther than COMBATDIST2: 9, three cells, or
                // 4 for type index 1. So digging stops once an enemy is close.
                burnvalue[i]+=((flags[i]&(FLOOR|EARTH))==FLOOR) ? 1 : 0;

            }

            /** attack earth while far away from enemies */
            if (enemydist2>COMBATDIST2[num-4] && (flags[i]&EARTH)!=0 && lifetime[i]==99)
                burnvalue[i]+=10;

        }

        /** evaluate bomb values */
        for (int i=0;i<SIZE-D;i++)
            bombvalue[i]=getBombValue(i,60,strength);

    }

    /**
     * Walks the path from C and keeps the cell with the highest bombvalue, where the cell after
     * step j must beat the best so far by 3*j. Example: bombvalue[C] 10 and C+1 15 at j=0 gives
     * C+1; C+2 with 18 at j=1 then needs more than 18 and loses. Wait entries of 0 leave the cell
     * unchanged.
     */
    private int findBestBombPosition(int[] path) {

        int mp,mpval,i,j;

        mp=C;
        mpval=bombvalue[C];

        for (j=0,i=C;j<path.length;j++)
            // higher value, penalized by path length
            if (bombvalue[i+=path[j]]>mpval+j*3)
                mpval=bombvalue[mp=i];

        return mp;

    }

    /**
     * Squared cell distance from the own cell: C+2*16+1 gives x 1 and y 2, so 5.
     */
    private int evaluateDistance(int off) {

        int x=off%D-R;
        int y=off/D-R;

        return x*x+y*y;

    }

    /**
     * Worth of passing through a cell: its position value plus a quarter of what a bomb there
     * would burn.
     */
    private int passvalue(int off) {

        return posvalue[off]+bombvalue[off]/4;

    }

    /**
     * Depth-first search over move sequences. off is the current cell, pos the value gathered so
     * far and i the slot being filled in path. Each move needs the next cell to be walkable and
     * still unburnt at the time the player would reach it, and adds the passvalue of the cell
     * being left.
     */
    private void evaluatePath(int off,int pos,int i) {

        /** time to get to next sector */
        int time=i*tpd+16;

        // The first maxdepth slots try the four moves in turn; path[i] is reset to 0 after them,
        // so slots beyond the current walk read as waits.
        if (i<maxdepth) {

            int p;

            path[i]=+1;
            p=off+1; // right

            if (playercanmove(p) && lifetime[p]>time)
                evaluatePath(p,pos+passvalue(off),i+1);

            path[i]=-1;
            p=off-1; // left

            if (playercanmove(p) && lifetime[p]>time)
                evaluatePath(p,pos+passvalue(off),i+1);

            path[i]=+D;
            p=off+D; // down

            if (playercanmove(p) && lifetime[p]>time)
                evaluatePath(p,pos+passvalue(off),i+1);

            path[i]=-D;
            p=off-D; // up

            if (playercanmove(p) && lifetime[p]>time)
                evaluatePath(p,pos+passvalue(off),i+1);

            path[i]=0;

        }
        else if (i<path.length-1) {

            // Once the allowed moves are used, the slots up to index 6 are waits on the current
            // cell, which must stay walkable and unburnt at each later time. After initBomb(C,...)
            // the own cell carries BOMB, so no plan can wait there.
            path[i]=0;

            if (playercanmove(off) && lifetime[off]>time)
                evaluatePath(off,pos+passvalue(off),i+1);

            path[i]=0;

        } else {

            /** break at given path count */
            if (pathcount>=200) return;

            // Only the first 200 leaves over all depths are scored. A leaf cell inside any bomb
            // cross loses 5000 and an unthreatened one gains 5000, so safety dominates; a later
            // fire time, the distance from the start and a random term from nextUnsigned(10) break
            // ties.
            pathcount++;

            /** check if a going into a bomb area */
            if (lifetime[off]<99) pos-=5000;
            else pos+=5000;

            /** add positional value plus distance from 0 plus a bit randomness */
            pos+=lifetime[off]+evaluateDistance(off)+(random.nextUnsigned(10));

            // Keeps the first step of the best path and the best bomb cell along it.
            if (pos>bestvalue) {

                bestvalue=pos;
                bestmove=path[0];

                bestbombposition=findBestBombPosition(path);

            }

        }

    }

    /** evaluate moes and bombs */
    protected void findBestMove() {

        /** current best pos */
        pathcount=0;
        // path has 8 entries and leaves are reached at index 7, so every plan has 7 slots of moves
        // or waits. bestbombposition starts at MAX_VALUE, so it equals C only when a scored leaf
        // set it.
        path=new int[8];
        bestmove=0;
        bestvalue=Integer.MIN_VALUE;
        bestbombposition=Integer.MAX_VALUE;

        /** time to get to next sector */
        tpd=8/v+1;

        // tpd is the moves per cell at speed v: 8/v+1 gives 9 at v 1 and 5 at v 2. Depths 0 to 7
        // are searched in turn with the 200-leaf cap shared between them, so short plans are
        // always scored before long ones use up the cap.
        for (maxdepth=0;maxdepth<path.length;maxdepth++)
            evaluatePath(C,0,0);

    }

    public void move() {

        boolean bomb=false;

        /** Player has to move */
        if (onGrid(x0,y0)) {

            /** plan from the board of this moment */
            init();

            // Two searches are run. The first is without a new bomb; its move is kept in a local.
            // The second runs after initBomb(C,...) pretends a bomb lies here, so its paths must
            // escape that blast.
            boolean bombpays;

         /** number of free bombs */
            boolean bombavailable=countFreeBombs()>0 && (flags[C]&BOMB)==0,
                    forcebomb=bombavailable &&  dropall >0;

            /** this is the best you can get without a bomb */
            findBestMove(); int bestmove=this.bestmove;

            /** add bomb - maximal bomb value */
            initBomb(C,strength,60);

            /** eventually evaluate value with bomb */
            findBestMove();

            /** if value is good, drop bomb */
            // A bomb is laid only if the escape plan is positive overall, the best bomb cell of
            // that plan is the current one, and the own cell does not burn sooner than MINLIFETIME
            // for this player type.
            bombpays=bestvalue>0 && bestbombposition==C && lifetime[C]>=MINLIFETIME[num-4];

            /** drop bomb */
            if (forcebomb || (bombavailable && bombpays)) {

                // When bombing, dx and dy stay 0, so the player stops on this cell and
                // tryMove(true) drops the bomb. The next grid-point planning then sees the real
                // bomb.
                bomb=true;

            } else {

                // Without a bomb, the second search is discarded and the no-bomb move is restored,
                // so the steering below, which uses the local bestmove, matches the stored plan.
                bomb=false;
                this.bestmove=bestmove;

            }

            /** now move */
            dy=0;
            // Steering changes only at grid points; between them the player keeps the dx and dy of
            // its last plan.
            dx=0;

            if (!bomb) switch (bestmove) {

                case 0: break;
                case -D: dy=-4; break;
                case -1: dx=-4; break;
                case +1: dx=+4; break;
                case +D: dy=+4; break;

            }

        }

        // Runs on every move, so the player keeps walking between grid points; drops happen only
        // at grid points.
        tryMove(bomb);

    }

    /**
     * Compares only the bits selected by mask with val.
     */
    private final boolean check(int off,int mask,int val) {

        return (flags[off]&mask)==val;

    }

    /**
     * Needs FLOOR set while STONE, EARTH and BOMB are all clear.
     */
    private final boolean playercanmove(int off) {

        return check(off,FLOOR|OBSTACLE,FLOOR);

    }

    private final boolean flamecanmove(int off) {

        return check(off,STONE|EARTH,0);

    }

    public ComputerPlayer(int x,int y,int z,int disp,int team,int num) {

        super(x,y,z,disp,team,num);

    }

};


    //------------------------------------------------------------
    // HELPERS
    //------------------------------------------------------------

    public final static int toGrid(int x)  { return (x+GRID/2)&~(GRID-1); }
    /**
     * These rely on GRID being a power of two: the low five bits are the offset inside a cell, so
     * onGrid(64) and onGrid(-32) are both true. toGrid above rounds to the nearest multiple by
     * adding half a cell and clearing those bits, for example -17 becomes -32.
     */
    public final static boolean onGrid(int x)  { return (x&(GRID-1))==0; }
    public final static boolean onGrid(int x,int y)  { return onGrid(x) && onGrid(y); }
    public final static boolean onGrid(int x,int y,int z)  { return onGrid(x) && onGrid(y) && onGrid(z); }
    public final static int sgn (int x) { return (x<0)? -1 : (x>0)? 1 : 0; }

    /** loadImages */
    void loadImages() {

        /** map images */
        cache.loadImage("images/std/fels.gif");
        // Only queues files. Within a theme the order is floor, earth, stone, burnable floor, then
        // the force floor arrows up, down, left and right, matching the img_themes columns that
        // getImages fills.
        cache.loadImage("images/std/erde.gif");
        cache.loadImage("images/std/stein.gif");
        cache.loadImage("images/std/holz.gif");
        cache.loadImage("images/std/felsu.gif");
        cache.loadImage("images/std/felsd.gif");
        cache.loadImage("images/std/felsl.gif");
        cache.loadImage("images/std/felsr.gif");

        cache.loadImage("images/lego/fels.gif");
        cache.loadImage("images/lego/erde.gif");
        cache.loadImage("images/lego/stein.gif");
        cache.loadImage("images/lego/holz.gif");
        cache.loadImage("images/lego/felsu.gif");
        cache.loadImage("images/lego/felsd.gif");
        cache.loadImage("images/lego/felsl.gif");
        cache.loadImage("images/lego/felsr.gif");

        cache.loadImage("images/desert/fels.gif");
        cache.loadImage("images/desert/erde.gif");
        cache.loadImage("images/desert/stein.gif");
        cache.loadImage("images/desert/holz.gif");
        cache.loadImage("images/desert/felsu.gif");
        cache.loadImage("images/desert/felsd.gif");
        cache.loadImage("images/desert/felsl.gif");
        cache.loadImage("images/desert/felsr.gif");

        cache.loadImage("images/computer/fels.gif");
        cache.loadImage("images/computer/erde.gif");
        cache.loadImage("images/computer/stein.gif");
        cache.loadImage("images/computer/holz.gif");
        cache.loadImage("images/computer/felsu.gif");
        cache.loadImage("images/computer/felsd.gif");
        cache.loadImage("images/computer/felsl.gif");
        cache.loadImage("images/computer/felsr.gif");

        /** player images */
        cache.loadImage("images/players/player0.gif");
        cache.loadImage("images/players/player1.gif");
        cache.loadImage("images/players/player2.gif");
        cache.loadImage("images/players/player3.gif");

        /** misc images */
        cache.loadImage("images/misc/extra0.gif");
        // Extra images in kind order 0 to 4, drawn by ExtraItem.paint through extra[kind]. pokal
        // is the trophy.
        cache.loadImage("images/misc/extra1.gif");
        cache.loadImage("images/misc/extra2.gif");
        cache.loadImage("images/misc/extra3.gif");
        cache.loadImage("images/misc/extra4.gif");
        cache.loadImage("images/misc/pokal.gif");

        /** animation images */
        cache.loadImage("images/animations/bomb.ani.gif");
        // The bomb fuse animation plus the centre, straight and end fire pieces; getImages turns
        // the last two into rotated copies.
        cache.loadImage("images/animations/firem.gif");
        cache.loadImage("images/animations/firelm.gif");
        cache.loadImage("images/animations/firele.gif");

    }

    /** get images */
    void getImages() {

        /** map images */
        img_themes[0][0] = cache.getImage("images/std/fels.gif");
        // Reads back the same paths loadImages queued. Column meaning: 0 FloorItem, 1 EarthItem, 2
        // StoneItem, 3 BurnableFloor, 4 to 7 ForceFloor by dir.
        img_themes[0][1] = cache.getImage("images/std/erde.gif");
        img_themes[0][2] = cache.getImage("images/std/stein.gif");
        img_themes[0][3] = cache.getImage("images/std/holz.gif");
        img_themes[0][4] = cache.getImage("images/std/felsu.gif");
        img_themes[0][5] = cache.getImage("images/std/felsd.gif");
        img_themes[0][6] = cache.getImage("images/std/felsl.gif");
        img_themes[0][7] = cache.getImage("images/std/felsr.gif");

        img_themes[1][0] = cache.getImage("images/lego/fels.gif");
        img_themes[1][1] = cache.getImage("images/lego/erde.gif");
        img_themes[1][2] = cache.getImage("images/lego/stein.gif");
        img_themes[1][3] = cache.getImage("images/lego/holz.gif");
        img_themes[1][4] = cache.getImage("images/lego/felsu.gif");
        img_themes[1][5] = cache.getImage("images/lego/felsd.gif");
        img_themes[1][6] = cache.getImage("images/lego/felsl.gif");
        img_themes[1][7] = cache.getImage("images/lego/felsr.gif");

        img_themes[2][0] = cache.getImage("images/desert/fels.gif");
        img_themes[2][1] = cache.getImage("images/desert/erde.gif");
        img_themes[2][2] = cache.getImage("images/desert/stein.gif");
        img_themes[2][3] = cache.getImage("images/desert/holz.gif");
        img_themes[2][4] = cache.getImage("images/desert/felsu.gif");
        img_themes[2][5] = cache.getImage("images/desert/felsd.gif");
        img_themes[2][6] = cache.getImage("images/desert/felsl.gif");
        img_themes[2][7] = cache.getImage("images/desert/felsr.gif");

        img_themes[3][0] = cache.getImage("images/computer/fels.gif");
        img_themes[3][1] = cache.getImage("images/computer/erde.gif");
        img_themes[3][2] = cache.getImage("images/computer/stein.gif");
        img_themes[3][3] = cache.getImage("images/computer/holz.gif");
        img_themes[3][4] = cache.getImage("images/computer/felsu.gif");
        img_themes[3][5] = cache.getImage("images/computer/felsd.gif");
        img_themes[3][6] = cache.getImage("images/computer/felsl.gif");
        img_themes[3][7] = cache.getImage("images/computer/felsr.gif");

        img_themes[currenttheme]=img_themes[0];

        /** player images */
        img_players[0] = cache.getImage("images/players/player0.gif");
        img_players[1] = cache.getImage("images/players/player1.gif");
        img_players[2] = cache.getImage("images/players/player2.gif");
        img_players[3] = cache.getImage("images/players/player3.gif");

        /** misc images */
        extra[0] = cache.getImage("images/misc/extra0.gif");
        extra[1] = cache.getImage("images/misc/extra1.gif");
        extra[2] = cache.getImage("images/misc/extra2.gif");
        extra[3] = cache.getImage("images/misc/extra3.gif");
        extra[4] = cache.getImage("images/misc/extra4.gif");

        trophy = cache.getImage("images/misc/pokal.gif");

        /** animation images */
        bomb_ani = cache.getAnimation("images/animations/bomb.ani.gif");

        fire_ani[0]=cache.getAnimation("images/animations/firem.gif");
        // Each ray direction gets its straight and end piece from the same two files under one
        // flip filter, stored at dir and dir+1 for the dir values 1, 3, 5 and 7 that Bomb.move
        // passes; fire_ani[0] is the centre.
        ImageFilter f[]={
            new FlipImageFilter(FlipImageFilter.ROTATE0),
            new FlipImageFilter(FlipImageFilter.ROTATE90),
            new FlipImageFilter(FlipImageFilter.ROTATE180),
            new FlipImageFilter(FlipImageFilter.ROTATE270)
        };
        fire_ani[0+1]=cache.getAnimation("images/animations/firelm.gif",f[1]);
        fire_ani[0+2]=cache.getAnimation("images/animations/firele.gif",f[1]);

        fire_ani[2+1]=cache.getAnimation("images/animations/firelm.gif",f[2]);
        fire_ani[2+2]=cache.getAnimation("images/animations/firele.gif",f[2]);

        fire_ani[4+1]=cache.getAnimation("images/animations/firelm.gif",f[3]);
        fire_ani[4+2]=cache.getAnimation("images/animations/firele.gif",f[3]);

        fire_ani[6+1]=cache.getAnimation("images/animations/firelm.gif",f[0]);
        fire_ani[6+2]=cache.getAnimation("images/animations/firele.gif",f[0]);

    }

    /** get an extra to a random place */
    protected void addExtras(int type,int num,Point p[]) {

        // A draw that hits an already used position is lost, so at most num extras are placed.
        // Extras go at z 0 in earth cells, so they show only after the earth burns.
        if (p.length<=0) return;

        for (int i=0;i<num;i++) {

            /** pick random posn */
            int n=random.nextUnsigned(p.length);

            /** insert extra */
            if (p[n]!=null) {

                world.add(new ExtraItem(p[n].x,p[n].y,0,type));
                p[n]=null;

            }

        }

    }

    /** create the player for the configured controller */
    public Player getPlayer(int x,int y,int i) {

        // Controllers 0 to 3 make a human whose num picks the key set, 4 to 7 a computer whose num
        // minus 4 indexes the value tables, and 8 no player.
        int controller=playerconfig[i][2];

        if (controller<4) return new HumanPlayer(x,y,0,playerconfig[i][0],playerconfig[i][1],controller);
        else if (controller<8) return new ComputerPlayer(x,y,0,playerconfig[i][0],playerconfig[i][1],controller);
        else return null;

    }

    /** xchg */
    protected static void xchg(Object a[],int a0,int a1) {

        // Swaps two array entries in place; setLevel uses it to shuffle earth positions.
        Object o=a[a0];
        a[a0]=a[a1];
        a[a1]=o;

    }

    /** set theme */
    public void setTheme(int theme) {

        if (theme<0 || theme>4) return;

        // Only the index changes; every paint method reads img_themes[currenttheme], so a repaint
        // is enough to switch the look.
        currenttheme=theme;

        /** force repaint */
        applet.game.repaint(100L);

    }

    /** set level */
    public void setLevel(String map) {

        /** remove all items */
        World.Item[] il=getIntersectingAsArray(BomberItem.class);
        // Every map piece and every player goes first, along with the players array. A null map
        // stops after this and leaves an empty world.
        for (int i=0;i<il.length;i++)
            world.remove(il[i]);
        Arrays.fill(players,null);

        if (map==null) return;

        /** map lines and earth positions */
        ArrayList l=new ArrayList();
        ArrayList l2=new ArrayList();

        /** get real map size */
        StringTokenizer st=new StringTokenizer(map,"\r\n");
        // Width is the longest line. The map is centred on the origin with x0 = x*32 - w*32/2, so
        // with w 17 column 0 sits at -272 and column 8 at -16.
        int w=0,h=0;
        while (st.hasMoreTokens()) {

            String s=st.nextToken();
            w=Math.max(w,s.length());

            l.add(s);

        }

        h=l.size();

        for (int y=0;y<l.size();y++) {

            String s=(String)l.get(y);
            debug(s);

            for (int x=0;x<s.length();x++) {

                int x0=x*GRID-w*GRID/2;
                int y0=y*GRID-h*GRID/2;
                int z0=0;

                int d;
                char c=s.charAt(x);

                // Digits 0 to 3 (base 4) are start cells. A player is created only for an active
                // slot; otherwise the digit falls through the switch, which has no case for it,
                // and the cell gets a plain floor.
                if ((d=Character.digit(c,4))>=0 && playeractive[d])
                    world.add(players[d]=getPlayer(x0,y0,d));
                else switch (c) {

                    // 'x' and '_' leave the cell empty without floor, so anything moving there
                    // falls and is removed below z -100. Force floors and 'w' replace the normal
                    // floor, hence continue.
                    case 'x': continue;
                    case '#': world.add(new StoneItem(x0,y0,z0)); break;
                    case 'u': world.add(new ForceFloor(x0,y0,z0-WALL,ForceFloor.UP)); continue;
                    case 'd': world.add(new ForceFloor(x0,y0,z0-WALL,ForceFloor.DOWN)); continue;
                    case 'l': world.add(new ForceFloor(x0,y0,z0-WALL,ForceFloor.LEFT)); continue;
                    case 'r': world.add(new ForceFloor(x0,y0,z0-WALL,ForceFloor.RIGHT)); continue;
                    case '_': continue;
                    case 'w': world.add(new BurnableFloor(x0,y0,z0-WALL)); continue;
                    case 'O':
                    case 'o':
                        // 'O' is always earth, while 'o' becomes earth only when nextUnsigned(3)
                        // returns 0. Each earth position is recorded as a place to hide extras.
                        if (c=='O' || random.nextUnsigned(3)==0) {

                            world.add(new EarthItem(x0,y0,z0));
                            l2.add(new Point(x0,y0));

                        }
                }

                // Stones, earth, player starts and other characters such as space all stand on a
                // normal floor tile.
                world.add(new FloorItem(x0,y0,z0-WALL));

            }

        }

        /** get extras */
        Point p[]=new Point[l2.size()];
        // The earth positions are swapped with random partners so that the first picks in
        // addExtras are spread over the map.
        l2.toArray(p);

        /** shuffle earth positions */
        for (int i=0;i<p.length;i++)
            xchg(p,i,random.nextUnsigned(p.length));

        // Asks for 7 strength, 7 bomb and 7 speed extras and 4 each of kick and drop-all. Maps
        // with few earth cells get fewer, since used positions are skipped.
        addExtras(0/*strength*/,7,p);
        addExtras(1/*bombs*/,7,p);
        addExtras(2/*speed*/,7,p);
        addExtras(3/*kick*/,4,p);
        addExtras(4/*drop all*/,4,p);

    }

    /** get number of alive different teams */
    protected int countTeams() {

        // Counts teams with at least one living player; slots that were never filled are null and
        // skipped.
        boolean b[]=new boolean[MAXTEAMS];

         for (int i=0;i<players.length;i++)
            if (players[i]!=null && players[i].isAlive())
                b[players[i].team]=true;

         int num=0;

         for (int i=0;i<b.length;i++)
             if (b[i]) num++;

         return num;

    }

    protected int getWinnerTeam() {

        // Same count as countTeams; the loop remembers the last team seen and returns it only when
        // the count is exactly 1, else -1.
        boolean b[]=new boolean[MAXTEAMS];

         for (int i=0;i<players.length;i++)
            if (players[i]!=null && players[i].isAlive())
                b[players[i].team]=true;

         int num=0,team=0;

         for (int i=0;i<b.length;i++)
             if (b[i]) { num++; team=i; }

         return (num==1) ? team : -1;

    }

    /** make all player items inactive */
    protected void removeActive() {

        /** remove active characters */
        World.Item[] il=getIntersectingAsArray(Player.class);
        // Map pieces, extras and fire animations stay in the world.
        for (int i=0;i<il.length;i++)
            world.remove(il[i]);

        /** remove bombs */
        il=getIntersectingAsArray(Bomb.class);
        for (int i=0;i<il.length;i++)
            world.remove(il[i]);

    }

    /** get number of bombs laying around */
    public int countBombs() {

        // Counts every bomb in the world, so waitforbombs also waits for kicked bombs anywhere on
        // the map.
        return getIntersecting(Bomb.class).size();

    }

    /** count the true values */
    public int countTrue(boolean b[]) {

        // Number of true entries; createStats uses it to size the rows.
        int res=0;

        for (int i=0;i<b.length;i++)
            if (b[i]) res++;

        return res;

    }

    /** countHumanPlayers */
    public int countHumanPlayers() {

        // Counts configured human slots whether or not a round is running; controllers 0 to 3 are
        // humans.
        int res=0;

        for (int i=0;i<playeractive.length;i++)
            if (playerconfig[i][2]<4)
              res++;

        return res;

    }

    /** countMaxWins */
    public int countMaxWins() {

        // Highest win count among active players and active teams; entries of inactive ones are
        // ignored.
        int max=0;

        for (int i=0;i<playeractive.length;i++)
            if (playeractive[i] && playerwins[i]>max)
                max=playerwins[i];

        for (int i=0;i<teamactive.length;i++)
            if (teamactive[i] && teamwins[i]>max)
                max=teamwins[i];

        return max;

    }

    /** getControls */
    public int getControls(int i) {

        // i is a human controller number 0 to 3 used as an index into KEYCODES; any other value
        // throws.
        if (i>=0 && i<KEYCODES.length) return getKeyMask(KEYCODES[i]);
        else throw new IllegalArgumentException();

    }

    /** should move early */
    public long executionOrder() { return Long.MIN_VALUE; }

    /**
     * init
     */
    public void init() {

         // The game always opens on the splash screen, which leads to config or play.
         setState(splash);

    }

    /** get nag message for hosts without a license */
    Component getNagMessage(URL url) {

         // Returns no panel for a missing URL, for local file URLs, or for the studio's own host.
         // Any other host gets a dark red panel stating that the game is not licensed there.
         if (url==null)
             return null;

         if (url.getProtocol().equalsIgnoreCase("file"))
             return null;

         if (url.getHost().equalsIgnoreCase("www.studio.example"))
             return null;

         return new MenuPanel(new Object[][] {
           { headline,"This Game is not licensed to run on "+url.getHost()},
           { "To obtain a site license, contact ", new  AppletURLButton(this,"author@studio.example","www.studio.example")  },
           { "To play this game, try ", new  AppletURLButton(this,"www.studio.example","http://www.studio.example")  },
         },plain,new Color(128,0,0),fg);

    }

}
