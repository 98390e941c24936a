/*
 * Runs a side-scrolling game on the Nokia UI API in which the player moves along a wire above
 * three looping tanks, drops grenades into open turrets and avoids tank bullets and a moving zap.
 * The MIDlet holds every piece of state in plain fields, and the three canvases read and write
 * those fields directly. A Timer task fires every 80 ms and, depending on screen, calls the game
 * canvas's scroll, the game-over scrollg or the intro's scroll1, which normally end in repaint.
 * GameCanvas.paint then calls activity() and level(), so each painted game frame is one simulation
 * tick. Key handlers only set flags such as fire, rt, lf, hang, jp and grenade, which the next
 * tick consumes.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet holding all game state in fields shared by the intro/menu, game and game-over canvases.
 * Field screen selects the screen: 0 loading, 1 intro, 2 menu, 3 to 6 info screens, 7 exit, 10
 * game, 15 game over.
 */
public class Grenadier extends MIDlet 
{
    Display display;
    Intro intro;
    GameCanvas gameCanvas;
    Gameover gameover;
    /**
     * Built along with the instance, so this is the same task object that startApp schedules on
     * the 80 ms timer.
     */
    FieldMover mover = new FieldMover(this);
	Timer timer;
    private Random mRandom;
	public int l; 
	/**
	 * Cooldown shared by all three tank guns: a shot sets it to 1, activity counts it up and back
	 * to 0 after 15, and a new shot needs 0.
	 */
	public int bt;
	/**
	 * Counts painted game frames and is held at 2; scroll and scrollg pause the game only when it
	 * is 2 and the game canvas is hidden.
	 */
	public int gamePaint;
	/**
	 * Left edge of the first background copy; bg2x is always set one screen width to its right so
	 * the two copies tile the view.
	 */
	public int bg1x;
	public int bg2x; 
	public int bgy;
	/**
	 * Player frame: 0 and 1 walking on the wire, 2 hanging, 3 and 4 jump steps, 5 on the tank; it
	 * picks sprites s1 to s6 and decides which keys and hit tests apply.
	 */
	public int mfr;
	/**
	 * Counter cycling 0 to 3 that paces the walk animation, the jump steps and the tank track
	 * overlay.
	 */
	public int ct;
	/**
	 * Tank x positions, kept 126 px apart by the wrap-around in activity.
	 */
	public int t1x;
	public int t2x;
	public int t3x;
	/**
	 * Turret counters: 0 while closed; while the tank is intact they count from 1 up to 100 and
	 * then drop back to 0.
	 */
	public int t1o;
	public int t2o;
	public int t3o;
	/**
	 * Budget of leftward steps, capped at 44; walking right refills it and walking left spends it.
	 */
	public int back;
	/**
	 * Cycles 0 to 60; tanks open their turrets when it reaches 5, 25 and 45, so openings are
	 * staggered.
	 */
	public int oc;
	/**
	 * 1 while the commander is shown (turret count 30 to 70); only then can that tank fire.
	 */
	public int t1m;
	public int t2m;
	public int t3m;
	/**
	 * Destroyed state: 0 intact, 1 to 8 explosion ticks, 9 wreck; it is reset to 0 when the tank
	 * wraps.
	 */
	public int t1d;
	public int t2d;
	public int t3d;
	/**
	 * zfr flips the zap image every tick; zx is the zap's x, moved 5 px per tick from level 2 on.
	 */
	public int zfr;
	public int zx;
	public int g1;
	public int g2;
	public int g3;
	/**
	 * Bullet positions; a y of -30 marks a bullet as idle and free to be fired again.
	 */
	public int g3x;
	public int g3y;
	public int g1x;
	public int g2x;
	public int g1y;
	public int g2y;
	/**
	 * Bullet direction: 0 up, 1 up-left, 2 up-right, 3 left, 4 right, 5 spent.
	 */
	public int g1d;
	public int g2d;
	public int g3d;
	/**
	 * Hit flash counter: set to 1 on a hit, counted up to 8 and then reset; the player is drawn
	 * only on even values, so the sprite blinks.
	 */
	public int hitc;
	/**
	 * Level-change pause: set to 1 by level(), counted up by GameCanvas.paint and cleared after 25
	 * paints.
	 */
	public int levelch;
	/**
	 * Set to 1 once the current zap pass has hit, so one pass costs at most one life.
	 */
	public int zh; 
	public int tr;
	
	public boolean checkPause;
	public Image s1,s2,s3,s4,s5,s6;
	public Image tankanim,tanki,tankdi,b1,b2,b3,b4,b5,b6,zig,topen1,topen2;
	public Image tm1,tm2,tm3,bomb;
	/**
	 * rt and lf are held-direction flags, hang requests 1 hang or 2 release, jp tracks the jump (1
	 * rising, 2 landed, 3 returning), and grenade is the drop counter.
	 */
	public byte rt,lf,hang,jp,grenade;
	/**
	 * Horizontal offset of the scrolling result line on the game-over screen.
	 */
	public int scrollOffset=0;
  	/**
  	 * Read buffer shared by every loadSound call; each clip takes one read of at most 200 bytes
  	 * and is copied out of it.
  	 */
  	byte soundBuffer[] = new byte[200]; 
    Sound intros,ring,over,blast,gshot;
	
	
	public Image bul,menu,load,m2w,gover,gintro,bg,joy;
	/**
	 * no is the highlighted menu item from 1 to 7, sely is the marker's y (40 plus 20 per item),
	 * and fire is a one-shot flag set by keys and cleared by scroll1.
	 */
	int screen,cnt,introShown,selx,sely,selno,up,down,right,left,fire;
	int sound=0;
	/**
	 * gend is 1 after a game over, so the next start resets through PlayAgain; game is 1 while a
	 * game is in progress.
	 */
	int w,h,intcnt,game,no,xy,gend,scr,score,life,level;
    static final String DBNAME = "Test";
    /**
     * Set true for each new game; Gameover.paint clears it after it writes a new record.
     */
    public boolean highscorecheck=true;
    public boolean highscoretext=false;
	
    /**
     * Canvases and sounds are built here, before startApp; the GameCanvas constructor sets w and
     * h, which startApp then replaces with 176 and 208.
     */
    public Grenadier() 
    {
        intro = new Intro(this);
        gameCanvas = new GameCanvas(this);
        
        
        intros = loadSound(this, "/intro.ott", soundBuffer);
		ring = loadSound(this, "/ring.ott", soundBuffer);
		over = loadSound(this, "/over.ott", soundBuffer);
		blast = loadSound(this, "/blast.ott", soundBuffer);
		gshot = loadSound(this, "/gunshot.ott", soundBuffer);
		display = Display.getDisplay(this);
    }
    

	/**
	 * Resets the play fields for a new game started from the menu. Bullets get y -30 so activity
	 * treats them as idle and can fire them; images, the sound setting and screen are left
	 * unchanged.
	 */
	public void PlayAgain()
	{
		checkPause=false; 
		cnt=0;up=0;down=0;fire=0;selx=0;sely=40;selno=1;no=1;w=176;h=208;bg1x=-176;t1x=0;t2x=126;t3x=252;back=44;t1d=0;t2d=0;t3d=0;t1m=0;t2m=0;t3m=0;
		t1o=0;t2o=0;t3o=0;back=44;zh=0;g1y=-30;g2y=-30;g3y=-30;score=0;life=3;zx=-200;level=1;levelch=0;lf=0;rt=0;grenade=0;
		jp=0;
		hitc=0;
		mfr=0;hang=0;tr=0;scrollOffset=0;bt=0;checkPause=false;
		highscorecheck=true;
	}
	
	/**
	 * A new Gameover is created on every call, and its constructor switches screen to 15, which
	 * moves the timer task over to scrollg.
	 */
	public void End()
	{
		gameover = new Gameover(this);
		display.setCurrent(gameover);
	}

	/**
	 * Upper-cases the input, then reads two characters per byte: digits count 0 to 9 and letters
	 * count 10 plus their distance from A. For "1f", 1 gives 16 and F gives 15, so the byte is 31;
	 * an odd trailing character is ignored.
	 */
	public static byte[] hexToBytes(String string)
	{
		string = string.toUpperCase();
		byte bytes[] = new byte[string.length() / 2];
		int i = 0;
		for(int j = 0; j < string.length() / 2; j++)
		{
			byte value;
			if(string.charAt(i) >= '0' && string.charAt(i) <= '9')
				value = (byte)((string.charAt(i) - 48) * 16);
			else
				value = (byte)(((string.charAt(i) - 65) + 10) * 16);
			if(string.charAt(i + 1) >= '0' && string.charAt(i + 1) <= '9')
				value += string.charAt(i + 1) - 48;
			else
				value += (string.charAt(i + 1) - 65) + 10;
			bytes[j] = value;
			i += 2;
		}

		return bytes;
	}

	/**
	 * Reads the resource with a single read into the shared buffer, copies out exactly the bytes
	 * read and builds a Sound of format code 1 from them. Any failure, including a missing
	 * resource, is printed and the method returns null.
	 */
	public static Sound loadSound(MIDlet midlet, String s, byte buffer[])
	{
		try
		{
			DataInputStream stream = new DataInputStream(midlet.getClass().getResourceAsStream(s));
			byte data[] = new byte[stream.read(buffer)];
			System.arraycopy(buffer, 0, data, 0, data.length);
			Sound sound = new Sound(data, 1);
			stream.close();
			return sound;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Replaces the stored score: it reads record 1 (or 0 if there is none), deletes and recreates
	 * the store, and adds the new value as its only record, which the record store numbers 1. The
	 * cast to byte keeps only the low 8 bits. Store errors are swallowed and the result is always
	 * true.
	 */
	public boolean HighScore(int hs)
	{
		RecordStore rs = null;
		byte[] record;
		record = new byte[1];
		try 
		{
			rs = RecordStore.openRecordStore(DBNAME, true);
			try
			{
				record = rs.getRecord(1);
			}
			catch(InvalidRecordIDException e)
			{
				record[0]=0;
			}
			rs.closeRecordStore();
			rs = null;
			RecordStore.deleteRecordStore(DBNAME);
			rs = RecordStore.openRecordStore(DBNAME, true);
			byte[] data = new byte[1];
			data[0] = (byte)hs;//store the new high score
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e)
		{
		}
		return true;
	}

	/**
	 * Returns the first byte of record 1, or 0 when the store has no record 1 or cannot be opened;
	 * opening creates an empty store if none exists.
	 */
	public byte HighScoreDisplayDB()
	{
		RecordStore rs = null;
		byte[] record;
		record = new byte[1];
		try 
		{
			rs = RecordStore.openRecordStore(DBNAME, true);
		
			try
			{
				record = rs.getRecord(1);
				rs.closeRecordStore();
				rs = null;
				return record[0];
			}
			catch(InvalidRecordIDException e)
			{
				record[0]=0;
				rs.closeRecordStore();
				rs=null;
				return 0;
			}
		}
		catch (RecordStoreException e)
		{
			return 0;
		}
	}
    /**
     * Runs once per game tick after activity. A level advances only while no change is in
     * progress, a wreck (state 9) lies between x 10 and 90, and the score equals the threshold
     * exactly: 100 leads to level 2, 300 to 3, 500 to 4, and 800 at level 4 ends the game. Score
     * stays at a threshold until the next hit, so the wreck test can pass on any tick in between.
     */
    public void level()
    {
		// A life count of 0 or less goes to the game-over screen, but the rest of the method still
		// runs.
		if(life<=0) End();
		if(levelch<=0)
		{
			if(t1d==9 && t1x>10 && t1x<90 || t2d==9 && t2x>10 && t2x<90 || t3d==9 && t3x>10 && t3x<90)
			{
				if(level==1 && score==100)
				{
					level=2; rt=0;lf=0;life=3;
					g1y=-30;g2y=-30;g3y=-30;
					// checkPause together with levelch 1 makes GameCanvas.paint show Next Level
					// for 25 paints; bullets are parked at -30 and life is refilled to 3.
					levelch=1; checkPause = true; 
					
				}
				if(level==2 && score==300)
				{
					level=3; rt=0;lf=0;life=3;
					g1y=-30;g2y=-30;g3y=-30;
					levelch=1;checkPause = true; 
					
				}
				if(level==3 && score==500)
				{
					level=4;rt=0;lf=0;life=3;
					g1y=-30;g2y=-30;g3y=-30;
					levelch=1;checkPause = true; 
				
				}
				if(level==4 && score==800) 
				{
					End();
				} 
			}
		}
    	
    }
	/**
	 * Advances the game by one tick: counters, tank fire, bullet motion and hits, the zap, turret
	 * cycles, the grenade, tank scrolling and the player's frame. Shots are chosen before bullets
	 * move, so a new bullet takes its first 7 px step on the tick it is fired, and hits are tested
	 * on the moved positions.
	 */
	public void activity()
	{
		// bt runs 1 to 15 and then returns to 0, which sets the gap between shots; hitc likewise
		// runs 1 to 8.
		if(bt>=1) 
		{
			bt++;
			if(bt>15) bt=0;
		}
		if(hitc>=1)
		{
			hitc++;
			if(hitc>8) hitc=0;
		}
		// On the tick the grenade reaches 6, the blast sound plays whether or not it hits; a hit
		// restarts it again further down.
		if(sound==0)
		{
			if(grenade==6)
			{
				intros.stop();ring.stop(); 
				over.stop(); gshot.stop();
				blast.stop(); blast.play(1);
			}
		}
		
		// nextInt() % 7 lies between -6 and 6; tank 1 fires on 6, tank 2 on 0 and tank 3 on -6,
		// and each also needs its commander shown, its bullet idle and the shared cooldown at 0.
		mRandom = new Random();
		int f1 = mRandom.nextInt() % 7; 
		if(t1m==1 && g1y==-30 && f1==6 && bt==0)
		{
			if(sound==0) { gshot.setGain(100);
			intros.stop();ring.stop(); 
			over.stop(); gshot.stop();
			blast.stop(); gshot.play(1); }
			// Later ifs override earlier ones. At t1x 40 both the <=40 case and the 40 to 120 case
			// match, so g1d ends up 0; when mfr is 5 the horizontal cases replace these, and at
			// t1x 40 the last one wins with g1d 4.
			if(t1x>=120) { g1d=1; g1y=110; g1x=t1x+10; bt=1;} 
			if(t1x<=40) { g1d=2; g1y=110; g1x=t1x+14; bt=1; }
			if(t1x>=40 && t1x<=120) { g1d=0; g1y=110; g1x=t1x+14; bt=1;  }
			if(t1x>=40 && mfr==5) { g1d=3; g1y=120; g1x=t1x-10; bt=1; }
			if(t1x<=40 && mfr==5) { g1d=4; g1y=120; g1x=t1x+10; bt=1;  }
		}
		if(t2m==1 && g2y==-30 && f1==0 && bt==0)
		{
			if(sound==0) { gshot.setGain(100);
			intros.stop();ring.stop(); 
			over.stop(); gshot.stop();
			blast.stop(); gshot.play(1); }
			if(t2x>=120) { g2d=1; g2y=110; g2x=t2x+10; bt=1;}
			if(t2x<=40) { g2d=2; g2y=110; g2x=t2x+14; bt=1; }
			if(t2x>=40 && t2x<=120) { g2d=0; g2y=110; g2x=t2x+14; bt=1;  }
			if(t2x>=40 && mfr==5) { g2d=3; g2y=120; g2x=t2x; bt=1; }
			if(t2x<=40 && mfr==5) { g2d=4; g2y=120; g2x=t2x+10; bt=1;  }
		}
		if(t3m==1 && g3y==-30 && f1==-6 && bt==0)
		{
			if(sound==0) { gshot.setGain(100);
			intros.stop();ring.stop(); 
			over.stop(); gshot.stop();
			blast.stop(); gshot.play(1); }
			if(t3x>=120) { g3d=1; g3y=110; g3x=t3x+10; bt=1;}
			if(t3x<=40) { g3d=2; g3y=110; g3x=t3x+14; bt=1; }
			if(t3x>=40 && t3x<=120) { g3d=0; g3y=110; g3x=t3x+14; bt=1;  }
			if(t3x>=40 && mfr==5) { g3d=3; g3y=120; g3x=t3x; bt=1; }
			if(t3x<=40 && mfr==5) { g3d=4; g3y=120; g3x=t3x-10; bt=1;  }
		} 
		// Each branch moves the bullet 7 px per tick while it stays in bounds; direction 1 tests y
		// <= 208 where the others test x <= 176. A straight shot starts at y 103 after its first
		// step and lies in the 10 to 30 hit band after 12 to 14 steps. Anything else parks the
		// bullet at -30 with direction 5, which no branch matches, until the next shot.
		if(g1y>=-20 && g1x>=-20 && g1y<=208 && g1d==1) { g1y=g1y-7; g1x=g1x-7; }
		else if(g1y>=-20 && g1x>=-20 && g1x<=176 && g1d==2) { g1y=g1y-7; g1x=g1x+7; }
		else if(g1y>=-20 && g1x>=-20 && g1x<=176 && g1d==3) { g1x=g1x-7; }
		else if(g1y>=-20 && g1x>=-20 && g1x<=176 && g1d==4) { g1x=g1x+7; }
		else if(g1y>=-20 && g1x>=-20 && g1x<=176 && g1d==0) { g1y=g1y-7; if(rt==1) g1x=g1x-2; if(lf==1) g1x=g1x+2 ;  }
		else { g1y=-30; g1x=-30; g1=0; g1d=5; }
		if(g2y>=-20 && g2x>=-20 && g2y<=208 && g2d==1) { g2y=g2y-7; g2x=g2x-7; }
		else if(g2y>=-20 && g2x>=-20 && g2x<=176 && g2d==2) { g2y=g2y-7; g2x=g2x+7; }
		else if(g2y>=-20 && g2x>=-20 && g2x<=176 && g2d==3) { g2x=g2x-7; }
		else if(g2y>=-20 && g2x>=-20 && g2x<=176 && g2d==4) { g2x=g2x+7; }
		else if(g2y>=-20 && g2x>=-20 && g2x<=176 && g2d==0) { g2y=g2y-7; if(rt==1) g2x=g2x-2; if(lf==1) g2x=g2x+2 ;  }
		else { g2y=-30; g2x=-30; g2=0; g2d=5; }
		if(g3y>=-20 && g3x>=-20 && g3y<=208 && g3d==1) { g3y=g3y-7; g3x=g3x-7; }
		else if(g3y>=-20 && g3x>=-20 && g3x<=176 && g3d==2) { g3y=g3y-7; g3x=g3x+7; }
		else if(g3y>=-20 && g3x>=-20 && g3x<=176 && g3d==3) { g3x=g3x-7; }
		else if(g3y>=-20 && g3x>=-20 && g3x<=176 && g3d==4) { g3x=g3x+7; }
		else if(g3y>=-20 && g3x>=-20 && g3x<=176 && g3d==0) { g3y=g3y-7; if(rt==1) g3x=g3x-2; if(lf==1) g3x=g3x+2 ;  }
		else { g3y=-30; g3x=-30; g3=0; g3d=5; }
		// While the player is on the wire or hanging (frames 0 to 2) and any bullet has direction
		// 0 to 2, each bullet within 17 px of the centre column and at y 10 to 30 costs a life,
		// restarts the flash and forces frame 2. With w 176 the band is x 71 to 105, so a straight
		// shot from x t1x+14 can hit for t1x of about 57 to 91.
		if(mfr<=2 && (g1d<=2 || g2d<=2 || g3d<=2))
			 {
				if(g1x<=w/2+17 && g1x>=w/2-17 && g1y >=10 && g1y <=30) 
				{
					g1y=-30; life--; hitc=1;zh=0;mfr=2;
				}
				if(g2x<=w/2+17 && g2x>=w/2-17 && g2y>=10 && g2y<=30 ) 
				{
					g2y=-30; life--; hitc=1;zh=0;mfr=2;
				}
				if(g3x<=w/2+17 && g3x>=w/2-17 && g3y>=10 && g3y<=30 ) 
				{
					g3y=-30; life--; hitc=1;zh=0;mfr=2;
				}
			 }
		// On the tank (frame 5) the test uses x only: any bullet within 7 px of the centre counts,
		// whatever its y.
		if(mfr==5 && (g1d>2 || g2d>2 || g3d>2))
			{
				if(g1x<=w/2+7 && g1x>=w/2-7 ) 
				{
					g1y=-30; life--; zh=0; hitc=1;
				}
				if(g2x<=w/2+7 && g2x>=w/2-7 ) 
				{
					g2y=-30; life--; zh=0;hitc=1;
				}
				if(g3x<=w/2+7 && g3x>=w/2-7 ) 
				{
					g3y=-30; life--; zh=0;hitc=1;
				}
			}
		// The zap runs only from level 2. nextInt() % 21 lies between -20 and 20; levels 2 and 3
		// restart the zap only when that value is 0 after it passes their right bound, which
		// spaces passes irregularly, while level 4 restarts it as soon as it passes x 200.
		if(level>=2)
		{
			mRandom = new Random();
			int f = mRandom.nextInt() % 21; 
			zfr++; if(zfr>1) zfr=0;
			zx=zx+5;
			if(zx>400 && f==0 && level==2) {zx=-200; zh=0; 
				if(sound==0) { 	intros.stop();ring.stop(); 
				over.stop(); gshot.stop();
				blast.stop();ring.play(1);} }
			if(zx>300 && f==0 && level==3) {zx=-100; zh=0;
				if(sound==0) { 	intros.stop();ring.stop(); 
				over.stop(); gshot.stop();
				blast.stop();ring.play(1);} }
			if(zx>200 && level==4) {zx=-100; zh=0; 
				if(sound==0) { 	intros.stop();ring.stop(); 
				over.stop(); gshot.stop();
				blast.stop();ring.play(1);} }
			// Zap contact: zx within 30 px of the centre while the player is on the wire or
			// hanging. zh=1 blocks further hits until the zap restarts or a jump lands.
			if(mfr<=2 && zx>=w/2-30 && zx<=w/2+30 && zh==0) 
				{ 
					life--;zh=1; hitc=1;mfr=2; 
				}
			
		}
		// Turret schedule: a tank between x 0 and 200 opens when oc reaches its slot, counts on
		// while intact and closes when the count reaches 100. The commander shows, and the tank
		// may fire, while the count is 30 to 70, which is 41 ticks or about 3.3 s at 80 ms per
		// tick.
		oc++;
			if(oc>60) oc=0;
			if(t1x<=200 && t1x>=0 && oc==5 && t1o==0) t1o=1;
			if(t2x<=200 && t2x>=0 && oc==25 && t2o==0) t2o=1;
			if(t3x<=200 && t3x>=0 && oc==45 && t3o==0) t3o=1;
			if(t1o>=1 && t1d==0) { t1o++; if(t1o==100) t1o=0; }
			if(t2o>=1 && t2d==0) { t2o++; if(t2o==100) t2o=0;}
			if(t3o>=1 && t3d==0) { t3o++; if(t3o==100) t3o=0;}
			if(t1o>=30 && t1o<=70 && t1d==0) t1m=1; else t1m=0;
			if(t2o>=30 && t2o<=70 && t2d==0) t2m=1; else t2m=0;
			if(t3o>=30 && t3o<=70 && t3d==0) t3m=1; else t3m=0;
			// grenade: 1 to 5 falling, 6 the only tick on which it can hit, 7 to 12
			// explosion frames, then 0.
			if(grenade>=1)
		    {
				grenade++;
				if(grenade>12) grenade=0;
		    }
			
			// A hit needs an open turret, with t1x+10 no more than 10 px left or 16 px right of
			// the centre. When w is 176 that means t1x from 68 to 94. Because grenade is reset on a
			// hit, the explosion frames are drawn only after a miss.
			if(t1d==0 && grenade==6 && t1o!=0 && (t1x+10>=(w/2)-10) && ((t1x+10)<=(w/2)+16)) 
			{ grenade=0; t1d=1; score=score+10;
			if(sound==0) { 	intros.stop();ring.stop(); 
			over.stop(); gshot.stop();
			blast.stop(); blast.play(1); 
			}
			}
			if(t2d==0 && grenade==6 && t2o!=0 && (t2x+10>=(w/2)-10) && ((t2x+10)<=(w/2)+16)) 
			{ grenade=0; t2d=1; score=score+10;
			if(sound==0) 	{ intros.stop();ring.stop(); 
			over.stop(); gshot.stop();
			blast.stop(); blast.play(1);}
			}
			if(t3d==0 && grenade==6 && t3o!=0 && (t3x+10>=(w/2)-10) && ((t3x+10)<=(w/2)+16)) 
			{ grenade=0; t3d=1; score=score+10;
			if(sound==0) { 	intros.stop();ring.stop(); 
			over.stop(); gshot.stop();
			blast.stop(); blast.play(1); 
			} 
			}
			
			
		
		// ct cycles 0 to 3. Destroyed tanks count 1 to 8 for the explosion and then stay at 9 as a
		// wreck.
		ct++;if(ct>3) ct=0; 
		if(t1d>=1) { t1d++; if(t1d>8) t1d=9; }
		if(t2d>=1) { t2d++; if(t2d>8) t2d=9; }
		if(t3d>=1) { t3d++; if(t3d>8) t3d=9; }
		// From level 3 the tanks drive left 2 px per tick on their own. When a tank reaches -116,
		// it moves 126 px right of the tank before it in the cycle (1 after 3, 2 after 1, 3 after
		// 2) and comes back intact.
		if(level>=3)
		{
			t1x--;t2x--;t3x--;
			t1x--;t2x--;t3x--;
			if(t1x<=-116) { t1x=t3x+126; t1d=0; }
			if(t2x<=-116) { t2x=t1x+126; t2d=0; }
			if(t3x<=-116) { t3x=t2x+126; t3d=0; }
		}
		// Walking right scrolls the background and the tanks 3 px left and refills back, up to 44.
		if(rt==1)
		{
			back++; 
			if(back>=44) back=44;
			
			bg1x=bg1x-3;
			t1x=t1x-3;
			t2x=t2x-3;
			t3x=t3x-3;
			// Background wrap: -176 steps to -179, which becomes -3, so the two copies keep
			// covering the screen.
			if(bg1x<=-176) bg1x=bg1x+176; 
			// tr counts intact tanks that wrap past the left edge while walking right. The
			// game-over screen treats 20 or more as a lost battle.
			if(t1x<=-116) { t1x=t3x+126; if(t1d==0)tr++; t1d=0;}
			if(t2x<=-116) { t2x=t1x+126; if(t2d==0)tr++; t2d=0; }
			if(t3x<=-116) { t3x=t2x+126; if(t3d==0)tr++; t3d=0; }
		}
		// Walking left spends back, and the scene moves only while at least 1 remains, so from a
		// full 44 it can move back 43 ticks, 129 px. Tanks past x 250 wrap to 126 px left of
		// another tank and keep their state.
		if(lf==1)
		{
			back--;
			if(back<=0) back=0; 
			if(back>=1)
			{
				bg1x=bg1x+3;
				t1x=t1x+3;
				t2x=t2x+3;
				t3x=t3x+3;
				if(bg1x>=-8) bg1x=bg1x-176; 
				if(t1x>=250) t1x=t2x-126;
				if(t2x>=250) t2x=t3x-126;
				if(t3x>=250) t3x=t1x-126;
			}
		}
		// For bg1x -90 the second copy is at 86, so together they span the 176 px screen.
		bg2x=bg1x+176;
		// hang 1 holds frame 2 on every tick; hang 2 returns to frame 0 once and clears the
		// request.
		if(hang==1) mfr=2;
		if(hang==2) {mfr=0;hang=0;}
		// The walk cycle toggles between frames 0 and 1 every fourth tick while a direction is
		// held.
		if((rt==1 || lf==1) && ct==3) 
		{
			mfr++;if(mfr>1) mfr=0;
		}
		// The return jump steps 5, 4, 3 and then 1, moving only on ticks where ct is 0 or 2 (two
		// steps per four ticks); jp goes back to 0 when it is done.
		if(jp==3 && (ct==0 || ct==2))
		{
			
			switch(mfr)
			{
				case 3: mfr=1; jp=0; break;
				case 4: mfr=3; break;
				case 5: mfr=4; break;
				
			}
		}
		// Jump up: from frame 0 or 1 through 3 and 4 to 5, then jp becomes 2 on the next step.
		// Starting at ct 0 from frame 0 gives 3, then 4 at ct 2, 5 at the next ct 0, and jp 2 at
		// the following ct 2.
		if(jp==1 && (ct==0 || ct==2))
		{
			
			switch(mfr)
			{
				case 0: mfr=3; break;
				case 1: mfr=3; break;
				case 3: mfr=4; break;
				case 4: mfr=5; break;
				case 5: mfr=5; jp=2; zh=0; break;
			}
		}
		
	}

	

    public void startApp() 
    {
    	// startApp runs again on resume after pauseApp; the running game and timer are kept.
    	if(display.getCurrent()!=null) return;
		// If an image fails to load, the error is printed and startApp continues, leaving that
		// image and every later one in this block null.
		try
        {
            gintro = Image.createImage("/intro.gif");
			load = Image.createImage("/loading.gif");
			menu = Image.createImage("/menu.gif");
			m2w = Image.createImage("/m2w.gif");
			bul = Image.createImage("/menuicon.gif");
			joy= Image.createImage("/joystick.png");
			bg = Image.createImage("/bg.gif");
			gover = Image.createImage("/gameover.gif");
			s1 = Image.createImage("/s1.gif");
			s2 = Image.createImage("/s2.gif");
			s3 = Image.createImage("/s3.gif");
			s4 = Image.createImage("/s4.gif");
			s5 = Image.createImage("/s5.gif");
			s6 = Image.createImage("/s6.gif");
			tanki = Image.createImage("/tank.gif");
			tankanim = Image.createImage("/tankanim.gif");
			tankdi = Image.createImage("/tank1.gif");
			b1 = Image.createImage("/b1.gif");
			b2= Image.createImage("/b2.gif");
			b3 = Image.createImage("/b3.gif");
			b4 = Image.createImage("/b4.gif");
			b5 = Image.createImage("/b5.gif");
			b6 = Image.createImage("/b6.gif");
			zig = Image.createImage("/zigzag.gif");
			topen1 = Image.createImage("/tankopen1.gif");
			topen2 = Image.createImage("/tankopen2.gif");
			tm1 = Image.createImage("/tankman1.gif");
			tm2 = Image.createImage("/tankman2.gif");
			tm3 = Image.createImage("/tankman3.gif");
			bomb = Image.createImage("/bom.gif");
			
						
        } catch (Exception e) 
        {
            e.printStackTrace();
            
        }
        // Play state is reset as in PlayAgain, except that bullets start at y -20; with direction
        // 0 they take one step to -27 and are parked at -30 on the next tick.
        screen=0; cnt=0; up=0; down=0; fire=0; sound=0;selx=0;sely=40;selno=1;no=1;w=176;h=208;
        bg1x=-176;t1x=0;t2x=126;t3x=252;back=44;g1y=-20;g2y=-20;g3y=-20;score=0;life=3;zx=-200;level=1;levelch=0;l=130;zh=0;
        mfr=0;hang=0;tr=0;scrollOffset=0;checkPause=false; highscorecheck=true; bt=0;
		// The timer calls mover every 80 ms, about 12 ticks a second; each tick drives one frame
		// of whichever screen is current.
		timer = new Timer();
        timer.schedule(mover, 0,80);
		display.setCurrent(intro);
    }
    
    public void pauseApp() {}
    public void destroyApp(boolean unconditional) {timer.cancel();}
    /**
     * Timer task that routes each tick by screen: 10 goes to the game canvas, 15 to the game-over
     * canvas and every other value to the intro canvas. It runs on the timer thread and only
     * requests repaints or sets pause; the state updates happen when the display calls paint.
     */
    static class FieldMover extends TimerTask 

	{
	    private final Grenadier app;

        FieldMover(Grenadier app) 
        {
            this.app = app;
        }

        public void run() 
        {
            if (app.screen == 10) app.gameCanvas.scroll();
            else if(app.screen==15) app.gameover.scrollg();
			else app.intro.scroll1();
        }
    }
    
 
    /**
     * Canvas for the loading, intro, menu and info screens; scroll1 applies menu input each tick
     * and then repaints, and paint draws the screen and carries out the loading, exit and
     * game-start transitions.
     */
    public static class Intro extends FullCanvas
    {
        private final Grenadier app;

        public Intro(Grenadier app)
        {
            this.app = app;
            
        }
        
        public void paint(Graphics g)
        {
            // cnt rises once per paint; the loading bar grows 5 px per paint, and at cnt 20 (100
            // px of the 105 px track) the intro screen starts and its tune plays.
            app.cnt++;
            if (app.screen==0)
            {	
            	g.drawImage(app.load,0, 0, g.TOP | g.LEFT);
            	g.setColor(0xff, 0x0, 0x0); 
            	g.fillRect(39, 194, 105, 8);
            	g.setColor(0x0);
            	g.fillRect(39, 192, app.cnt*5, 8);
                if (app.cnt>=20) 
                {
                	app.screen=1; app.cnt=0; 
                	app.introShown=0;
                	app.intros.setGain(100);
                	app.intros.play(1); 
                } 
            }	else
                if (app.screen==1)
            {
                	// introShown 5 lets the next Fire go to the menu. intcnt rises twice per
                	// paint and wraps past 10, and the joystick is hidden when intcnt is a
                	// multiple of 5.
                	app.introShown=5;app.intcnt++;
                	g.drawImage(app.gintro,0, 0, g.TOP | g.LEFT);
                	g.setColor(0x0); 
            		g.fillRect(39, 192, 105, 8);
                	g.setColor(0xffffff);
					app.intcnt++;
					if(app.intcnt %5 !=0)
					{
					g.drawImage(app.joy,42,192, g.TOP | g.LEFT);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					}
					if(app.intcnt>10) app.intcnt=0;
            }
            else if (app.screen==2)
            {
            		// Menu items sit 20 px apart from y 45, with the selected one in red; the
            		// first label reads Continue2play while game is 1, otherwise Play Again after
            		// a game over, or Start2play.
            		g.drawImage(app.menu,0, 0, g.TOP | g.LEFT);
            		g.drawImage(app.bul,25,app.sely, g.TOP | g.LEFT);
            		g.setColor(0x0);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            	    if(app.gend==1)
            	    {  
            	    	if(app.game==1){
            	    		if(app.no==1) g.setColor(0xF30A14); else g.setColor(0xffcc00);  
            	    		g.drawString("Continue2play", 50,45, g.TOP | g.LEFT); }
            	    	else
            	    	{
            	    		if(app.no==1) g.setColor(0xF30A14); else g.setColor(0xffcc00);  
            	    		g.drawString("Play Again", 50,45, g.TOP | g.LEFT);
            	    	}
            	    }
            	    if(app.gend!=1) 
            	    {
            	    	if(app.game==1) {if(app.no==1) g.setColor(0xF30A14); else g.setColor(0xffcc00);  
                       	 g.drawString("Continue2play", 50,45, g.TOP | g.LEFT); }
                       	 else { if(app.no==1) g.setColor(0xF30A14); else g.setColor(0xffcc00);  
                       	 g.drawString("Start2play", 50,45, g.TOP | g.LEFT); }
            	    }
                     if(app.no==2) {g.setColor(0xF30A14); g.drawString("Game2play", 50,65, g.TOP | g.LEFT); }
                       else {g.setColor(0xffcc00); g.drawString("Game2play", 50,65, g.TOP | 
							g.LEFT);}
                       if(app.no==3) {g.setColor(0xF30A14); g.drawString("How2play", 50,85, g.TOP | g.LEFT); }
                       else {g.setColor(0xffcc00); g.drawString("How2play", 50,85, g.TOP | g.LEFT);}
						   if(app.no==4) {g.setColor(0xF30A14); if(app.sound==0)g.drawString("Sound(on)", 50,105, g.TOP | g.LEFT);
						    else g.drawString("Sound(off)", 50,105, g.TOP | g.LEFT);} 
                       else {g.setColor(0xffcc00);  if(app.sound==0)g.drawString("Sound(on)", 50,105, g.TOP | g.LEFT);
						    else g.drawString("Sound(off)", 50,105, g.TOP | g.LEFT);}
						if(app.no==5) {g.setColor(0xF30A14); g.drawString("Top Score", 50,125, g.TOP | g.LEFT); }
                       else {g.setColor(0xffcc00); g.drawString("Top Score", 50,125, g.TOP | g.LEFT);}
						 if(app.no==6) {g.setColor(0xF30A14); g.drawString("About", 50,145, g.TOP | g.LEFT); }
                       else {g.setColor(0xffcc00); g.drawString("About", 50,145, g.TOP | g.LEFT);}
					    if(app.no==7) {g.setColor(0xF30A14); g.drawString("Exit", 50,165, g.TOP | g.LEFT); }
                       else {g.setColor(0xffcc00); g.drawString("Exit", 50,165, g.TOP | g.LEFT);}
            }	
            else if (app.screen==3)
            {
				g.drawImage(app.menu,0, 0, g.TOP | g.LEFT);
				g.setColor(0xffcc00); g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)); 
				g.drawString("Game2play ", getWidth()/2, 45, 0x11);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("Move down the high-wire blasting ", 5, 60, g.TOP | g.LEFT);
				g.drawString("enemy tanks. Destroy as many as ", 5, 72, g.TOP |
								g.LEFT);
				g.drawString("you can before they move into ", 5, 84, g.TOP |
								g.LEFT);
				g.drawString("the city. Drop a grenade when a ", 5, 96, g.TOP |
								g.LEFT);
				g.drawString("turret opens, but beware of ", 5, 108, g.TOP |
								g.LEFT);
				g.drawString("bullets being fired at you. Jump", 5, 120, g.TOP |
								g.LEFT);
				g.drawString("off the wire when you see a zap ", 5, 132, g.TOP |
								g.LEFT);
				g.drawString("moving towards you  or you’ll ", 5, 144, g.TOP |
								g.LEFT);
				g.drawString("get fried.", 5, 156, g.TOP | g.LEFT);
			}
		else if (app.screen==4)
       {
				g.drawImage(app.menu,0, 0, g.TOP | g.LEFT);
				g.setColor(0xffcc00); g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)); 
				g.drawString("How2play", getWidth()/2, 45, 0x11);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("Right or 6: Move Ahead", 5, 60, g.TOP | g.LEFT);
				g.drawString("Left or 4: Move Back", 5, 72, g.TOP |
								g.LEFT);
				g.drawString("Down or 8: Hang by your feet.", 5, 84, g.TOP |
								g.LEFT);
				g.drawString("Fire or 5: Drop Grenade", 5, 96, g.TOP |
								g.LEFT);
				g.drawString("Up or 2: Grab the wire again", 5, 108, g.TOP |
								g.LEFT);
				g.drawString("0: Jump on the tank or back on ", 5, 120, g.TOP |
								g.LEFT);
				g.drawString("the wire.", 5, 132, g.TOP | g.LEFT);
				g.drawString("TIP: Drop your grenade into the", 5, 156, g.TOP |
								g.LEFT);
				g.drawString("turret just before or right after ", 5, 168, g.TOP |
								g.LEFT);
				g.drawString("the commander shows his head.", 5, 180, g.TOP |
								g.LEFT);
        }	 else
			if (app.screen==5)
       {
						g.drawImage(app.menu,0, 0, g.TOP | g.LEFT);
            	    	g.setColor(0xffcc00);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					g.drawString("Top Score:", getWidth()/2, 50, 0x11);
					// The store keeps score divided by 10, so the value is multiplied back by 10
					// here.
					g.drawString((app.HighScoreDisplayDB()*10)+" Points", getWidth()/2,65,0x11);
			}
		else
			if (app.screen==6)
       {
	   			g.setColor(0x0,0x0,0x0);
				g.fillRect(0, 0, app.w, app.h);
				g.drawImage(app.menu,0, 0, g.TOP | g.LEFT);
				g.setColor(0xffcc00); g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); 
				g.drawString("About", getWidth()/2, 45, 0x11);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("Copyright © Sample Studio Ltd.", 5, 60, g.TOP | g.LEFT);
				g.drawString("For any enquiries, send an email ", 5, 72, g.TOP |
								g.LEFT);
				g.drawString("to support@samplestudio.example.", 5, 84, g.TOP |
								g.LEFT);
				g.drawString("Visit us at www.samplestudio.example", 5, 96, g.TOP |
								g.LEFT);
				
        }		
		else 
			if (app.screen==7)
			{
				// Exit is handled here, in paint, after scroll1 sets screen to 7.
				app.destroyApp(false);
				app.notifyDestroyed();
			}
			
			
            else
			if (app.screen==10)
				{
					// scroll1 sets screen 10, and this paint performs the switch, first resetting
					// the game through PlayAgain when gend shows the last game ended.
					app.gamePaint=0;
					if(app.gend==1) { app.PlayAgain(); app.gend=0; }
					app.display.setCurrent(app.gameCanvas);
				}
        }
        
        /**
         * Consumes fire at most once per tick: the first matching rule changes screen or sound and
         * clears fire. On the intro, introShown 5 sends Fire to the menu; on the menu, no picks
         * the target, and Fire on an info screen returns to the menu because no still names that
         * item. The Exit rule leaves fire set.
         */
        public void scroll1()
        {
			if(app.fire==1 && app.introShown==5) { app.screen=2;app.introShown=0;app.fire=0;}
				else   
			if(app.fire==1 && app.screen==2 && app.no==1)  { app.screen=10; app.fire=0;}
				else 
			if(app.fire==1 && app.screen==2 && app.no==2) {  app.screen=3; app.fire=0; }
				else 
			if(app.fire==1 && app.screen==3 && app.no==2) {  app.screen=2; app.fire=0; }
				else 
			if(app.fire==1 && app.screen==2 && app.no==3) {  app.screen=4; app.fire=0; }	
				else 
			if(app.fire==1 && app.screen==4 && app.no==3) {  app.screen=2; app.fire=0; }
				else	
			if(app.fire==1 && app.screen==2 && app.no==4 && app.sound==0) {  app.sound=1; app.fire=0; }
				else 
			if(app.fire==1 && app.screen==2 && app.no==4 && app.sound==1) {  app.sound=0; app.fire=0; }	
				else		
			if(app.fire==1 && app.screen==2 && app.no==5) {  app.screen=5; app.fire=0; }			
				else
			if(app.fire==1 && app.screen==5 && app.no==5) {  app.screen=2; app.fire=0; }
				else
			if(app.fire==1 && app.screen==2 && app.no==6) {  app.screen=6; app.fire=0; }
				else
			if(app.fire==1 && app.screen==6 && app.no==6) {  app.screen=2; app.fire=0; }			
				else
			if (app.fire==1 && app.screen==2 && app.no==7) {  app.screen=7;  } 
           repaint();
		}
        
        /**
         * UP and DOWN move the highlight only on the menu, wrapping between items 1 and 7 and
         * putting the marker at y 160 or 40; Fire and key code -6 set the one-shot fire flag.
         */
        public void keyPressed(int keyCode)    //this method controls keypressed
        {
        	switch (getGameAction(keyCode)) 
            {
            	case Canvas.UP:  
            		if(app.screen==2) 
            		{
            			// selno and no move together, but selno is clamped while no wraps.
            			if(app.selno>1) { app.selno--; app.sely=app.sely-20;}
            			if(app.selno<=1) app.selno=1;
            			app.no--;
            			if(app.no<1) { app.fire=0; app.sely=160; app.selno=7; app.no=7; }
            		}
            		break;
            	case Canvas.DOWN:
            		
            		if(app.screen==2)
            		{
            			if(app.selno<=6) { app.selno++; app.sely=app.sely+20;}
            			app.no++;
            			if(app.no>7) { app.fire=0; app.sely=40; app.selno=1; app.no=1; }
            		}break;
						   
            		
            	
            	case Canvas.FIRE:
					if(app.fire==0) app.fire=1;
                	break;
            	default:
            		if(keyCode==-6 && app.fire==0) app.fire=1;
            		break;
            }
				
        }
    }
    
    /**
     * Game-over canvas: paint records a new high score and scrolls a result line, and Fire or key
     * -6 returns to the menu.
     */
    public static class Gameover extends FullCanvas
    {
        private final Grenadier app;

        public Gameover(Grenadier app)
        {
            this.app = app;
			// gameover is stored before screen=15 switches the timer task to scrollg. gend=1 makes
			// the menu offer Play Again and the next game start from PlayAgain().
			app.gameover=this;app.screen=15;app.gamePaint=0;
			app.gend=1;
			app.game=0;
        }
        
        public void paint(Graphics g) 
        {
            
				// The store is read on every paint until a new record is written; a score of 340
				// is stored as 34 and compared as 340.
				if(app.highscorecheck) 
                {
                    if(app.score>(app.HighScoreDisplayDB()*10)) 
						{ 
							app.highscoretext=app.HighScore(app.score/10);
							app.highscorecheck=false; 
                    	} 
                }
				g.drawImage(app.gover,0, 0, g.TOP | g.LEFT);
				g.setColor(0x0,0x0,0x0);
           		g.fillRect(0,188,app.w,20);
				g.setColor(0xffffff);
				// The won text needs a score of 800 or more and fewer than 20 intact tanks wrapped
				// past the left edge; every other case shows the lost text.
				if(app.score>=800 && app.tr<20)
				{
				// The line scrolls left 3 px per paint. When scrollOffset reaches 600 it restarts from
				// x 180.
				g.drawString("No.of tanks destroyed :"+(app.score/10)+"  "+"Battle was won: Less than 20 tanks entered the city.",80-app.scrollOffset,191,20);
				app.scrollOffset=app.scrollOffset+3; if(app.scrollOffset>=600) app.scrollOffset=-100;
				}
				else { g.drawString("No.of tanks destroyed :"+(app.score/10)+"  "+"Battle was lost: More than 20 tanks entered the city.",80-app.scrollOffset,191,20);  app.scrollOffset=app.scrollOffset+3; if(app.scrollOffset>=600) app.scrollOffset=-100;}
        }
        
        public void scrollg()
        {
			// Repaints each tick for the scrolling line; the constructor sets gamePaint to 0, so
			// the pause branch applies only after two more game frames have been painted.
			if (!app.gameCanvas.isShown() && app.gamePaint==2) app.checkPause = true;
           	else  repaint();
		}

                /**
                 * Returning to the menu leaves gend at 1, so the menu offers Play Again and
                 * starting a game resets through PlayAgain.
                 */
                public void keyPressed(int i)    //this method controls keypressed
                {
                    switch(getGameAction(i))
                    {
                        
					case Canvas.FIRE:
							app.screen=2;
							app.display.setCurrent(app.intro);
							break;
                        default :
                            if (i == -6)
                            {
								app.screen=2;
								app.display.setCurrent(app.intro);
                            }
                            break ;
                    }
                }
		
    }

    
    /**
     * Play canvas: each paint is one tick that runs activity and level and then draws the scene,
     * and the keys only set flags that the next tick reads.
     */
    public static class GameCanvas extends FullCanvas 
    {
    	private final Grenadier app;
    	
        public GameCanvas(Grenadier app) 
        {  
            this.app = app;
            // startApp runs after this constructor and overwrites w and h with 176 and 208.
            app.highscorecheck=true;
            app.highscoretext=false;
            app.w=getWidth();
            app.h=getHeight();
				
							
        }
        
        public void paint(Graphics g) 
        {
			// During a level change the tick is skipped for 25 paints, then levelch and checkPause
			// are cleared together.
			if(app.levelch>=1) { app.levelch++;
				if(app.levelch>25) {app.levelch=0; app.checkPause = false;}
			}
			if (!app.checkPause && app.levelch==0)
			{
				
				// game 1 makes the menu show Continue2play if the player leaves mid-game.
				app.game=1;
           	 
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // activity runs before level, so a hit scored on this tick can trigger the level check
            // in the same frame.
            app.activity();
			app.level();
			g.drawImage(app.bg,app.bg1x,0, 0x14);
			g.drawImage(app.bg,app.bg2x,0, 0x14);
			// Drawing order puts the bullets under the player and tanks, with the grenade, zap and
			// status bar on top.
			g.drawLine(0,16,app.w,16);
			
			g.setColor(0x0,0x0,0x0) ;
			
				g.fillArc(app.g1x, app.g1y, 3, 3, 0, 360);
				g.fillArc(app.g2x, app.g2y, 3, 3, 0, 360);
				g.fillArc(app.g3x, app.g3y, 3, 3, 0, 360);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				if(app.zh==1 && app.hitc!=0 && app.zfr==0) g.drawString("Zapped.....", 10, 2, 0x14);
				if(app.hitc!=0 && app.zh==0 && app.hitc%2==0) g.drawString("Arghh......", 10, 2, 0x14);
                // The player sprite is skipped on odd hitc values, so a hit makes it blink for 8
                // ticks.
                if(app.hitc%2==0)
				{
                    switch(app.mfr)
                    {
                            case 0: g.drawImage(app.s1, app.w/2, 10,0x11); break; case 1: g.drawImage(app.s2, app.w/2, 10,0x11); break;
                            case 2: g.drawImage(app.s3, app.w/2, 9,0x11); break; case 3: g.drawImage(app.s4, app.w/2, 35,0x11); break;
                            case 4: g.drawImage(app.s5, app.w/2-8, 103,0x11); break; case 5: g.drawImage(app.s6, app.w/2,  95,0x11); break;
                    }
				}
                
				// A tank destroyed 1 to 8 ticks ago shakes 2 px on odd counts; at 9 the wreck
				// image replaces it.
				if(app.t1d>=1) 
				{
					if(app.t1d<9)  
					{
						if(app.t1d%2==0) { g.drawImage(app.tanki, app.t1x, 125,0x11); g.drawImage(app.topen2,app.t1x+18+5,108, 0x11); }
						else { g.drawImage(app.tanki, app.t1x+2, 125,0x11); g.drawImage(app.topen2,app.t1x+18+2+5,108, 0x11); }
					}
					else g.drawImage(app.tankdi, app.t1x+10, 140,0x11);
				}
				else 
				{ 
					g.drawImage(app.tanki, app.t1x, 125,0x11);
					// From level 3 the tankanim overlay is drawn on ticks where ct is 1 or 3.
					if(app.level>=3 && (app.ct==3 || app.ct==1 )) g.drawImage(app.tankanim, app.t1x+14+3, 159,0x11);
					// A closed turret draws topen1, an open one topen2; while t1m is 1 the
					// commander pose is picked by the tank's x band (up to 50, 51 to 90, 91 to
					// 119, beyond), with tm2 whenever the player is in frame 5.
					if(app.t1o==0) g.drawImage(app.topen1,app.t1x+13+5,109, 0x11);
					else 
					{
						g.drawImage(app.topen2,app.t1x+18+5,109, 0x11);
						if(app.t1m==1)
						{
								 if(app.t1x<=50)
								{
									 if(app.mfr==5) dg.drawImage(app.tm2, app.t1x+15, 105, 0x11, dg.FLIP_HORIZONTAL);
									 else dg.drawImage(app.tm1, app.t1x+11+4, 107, 0x11, dg.FLIP_HORIZONTAL);
								}
								else if(app.t1x>50 && app.t1x<=90)
								{
									if(app.mfr==5) dg.drawImage(app.tm2, app.t1x+15, 105, 0x11, dg.FLIP_HORIZONTAL); 
									else g.drawImage(app.tm3, app.t1x+14, 95,0x11);
								}
								else if(app.t1x>90 && app.t1x<120)
								{
									if(app.mfr==5) g.drawImage(app.tm2, app.t1x+11, 105,0x11);
									else g.drawImage(app.tm3, app.t1x+14, 95,0x11);
								}
								else 
								{ 	if(app.mfr==5) g.drawImage(app.tm2, app.t1x+14, 105,0x11);
									else g.drawImage(app.tm1,app.t1x+14,107, 0x11);
								}
						}
					}
				}
				
				// Tanks 2 and 3 repeat tank 1's drawing with their own fields, and some sprite
				// offsets differ by a few pixels.
				if(app.t2d>=1) 
				{
					if(app.t2d<9)  
					{
						if(app.t2d%2==0) { g.drawImage(app.tanki, app.t2x, 125,0x11); g.drawImage(app.topen2,app.t2x+18+5,108, 0x11); }
						else { g.drawImage(app.tanki, app.t2x+2, 125,0x11); g.drawImage(app.topen2,app.t2x+18+2+5,108, 0x11); }
					}
					else g.drawImage(app.tankdi, app.t2x+10, 140,0x11);
				}
				else 
				{ 
					g.drawImage(app.tanki, app.t2x, 125,0x11);
					if(app.level>=3 && (app.ct==3 || app.ct==1 )) g.drawImage(app.tankanim, app.t2x+14+3, 159,0x11);
					if(app.t2o==0) g.drawImage(app.topen1,app.t2x+13+5,109, 0x11);
					else 
					{
						g.drawImage(app.topen2,app.t2x+18+5,109, 0x11);
						if(app.t2m==1)
						{
							if(app.t2x<=50)
							{
								if(app.mfr==5) dg.drawImage(app.tm2, app.t2x+15, 105, 0x11, dg.FLIP_HORIZONTAL);
								else dg.drawImage(app.tm1, app.t2x+11+4, 107, 0x11, dg.FLIP_HORIZONTAL); 
							}
							else if(app.t2x>50 && app.t2x<=90)
							{
								if(app.mfr==5) dg.drawImage(app.tm2, app.t2x+15, 105, 0x11, dg.FLIP_HORIZONTAL);
								else g.drawImage(app.tm3, app.t2x+14, 95,0x11); }
								else if(app.t2x>90 && app.t2x<120)
								{
									if(app.mfr==5) g.drawImage(app.tm2, app.t2x+11, 105,0x11);
									else g.drawImage(app.tm3, app.t2x+14, 95,0x11); 
								}
								else { if(app.mfr==5) g.drawImage(app.tm2, app.t2x+11, 105,0x11);
								else g.drawImage(app.tm1, app.t2x+11, 107, 0x11); }
						}
					}
				}
				
				if(app.t3d>=1) 
				{
					if(app.t3d<9)  
					{
						if(app.t3d%2==0) { g.drawImage(app.tanki, app.t3x, 125,0x11); g.drawImage(app.topen2,app.t3x+18+5,108, 0x11);  }
						else { g.drawImage(app.tanki, app.t3x+2, 125,0x11); g.drawImage(app.topen2,app.t3x+18+2+5,108, 0x11); }
					}
					else g.drawImage(app.tankdi, app.t3x+10, 140,0x11);
				}
				else 
				{ 
					g.drawImage(app.tanki, app.t3x, 125,0x11);
					if(app.level>=3 && (app.ct==3 || app.ct==1 )) g.drawImage(app.tankanim, app.t3x+14+3, 159,0x11);
					if(app.t3o==0) g.drawImage(app.topen1,app.t3x+13+5,109, 0x11);
					else 
					{
						g.drawImage(app.topen2,app.t3x+18+5,109, 0x11);
						if(app.t3m==1)
						{
								if(app.t3x<=50)
								{
									if(app.mfr==5) dg.drawImage(app.tm2, app.t3x+15, 105, 0x11, dg.FLIP_HORIZONTAL);
									else dg.drawImage(app.tm1, app.t3x+14+4, 107, 0x11, dg.FLIP_HORIZONTAL); 
								}
								else if(app.t3x>50 && app.t3x<=90)
								{
									if(app.mfr==5) dg.drawImage(app.tm2, app.t3x+15, 105, 0x11, dg.FLIP_HORIZONTAL);
									else g.drawImage(app.tm3, app.t3x+14, 95,0x11); 
								}
								else if(app.t3x>90 && app.t3x<120)
								{
									if(app.mfr==5) g.drawImage(app.tm2, app.t3x+11, 105,0x11);
									else g.drawImage(app.tm3, app.t3x+14, 95,0x11); 
								}
								else { if(app.mfr==5) g.drawImage(app.tm2, app.t3x+14, 105,0x11);
								else g.drawImage(app.tm1, app.t3x+14, 107, 0x11); }
						}
					}
				}
				
				if(app.grenade>0)
				{
					// grenade 1 to 5 draws the falling grenade at y 48 to 120, 18 px per tick. At 6
					// nothing is drawn.
					if(app.grenade<6) g.drawImage(app.bomb, app.w/2+6, 30+(app.grenade*18),0x11);
					if(app.grenade>6)
					{
						 switch(app.grenade)
						 {
							case 7: g.drawImage(app.b1, app.w/2+5, 80,0x11); break;
							case 8: g.drawImage(app.b2, app.w/2+5, 80,0x11); break;
							case 9: g.drawImage(app.b3, app.w/2+5, 80,0x11); break;
							case 10: g.drawImage(app.b4, app.w/2+5, 80,0x11); break;
							case 11: g.drawImage(app.b5, app.w/2+5, 80,0x11); break;
							case 12: g.drawImage(app.b6, app.w/2+5, 80,0x11); break;
						 }
					}
				}
				// zfr alternates every tick, so the zap is drawn upright and rotated 180 degrees
				// in turn.
				if(app.zfr==0) { g.drawImage(app.zig,app.zx,7, 0x11); }
				else { dg.drawImage(app.zig,app.zx,7, 0x11, dg.ROTATE_180); }
				
				// Status bar across the bottom 20 px, y 188 to 207 when h is 208.
				g.setColor(240,180,70);
				g.fillRect(0,188,app.w,20);
				g.setColor(0x0,0x0,0x0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
           		g.drawString("Score "+app.score+"", 10,194,20);
           		g.drawString("Level "+app.level+"", 75,194,20);
           		g.drawString("Life "+app.life+"", 130,194,20);
				// gamePaint is capped at 2 after two drawn ticks; scroll uses it to pause the game
				// when the canvas is hidden.
				app.gamePaint++;
				if(app.gamePaint>=2) app.gamePaint=2;
			}	
			else
				{
					// A 20 px black band across the middle shows Next Level while levelch runs,
					// and PAUSED otherwise.
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					g.setColor(0x0,0x0,0x0);
					g.fillRect(0,app.h/2-10,app.w,20);
					g.setColor(0xffffff);
				
				if(app.levelch>=1) g.drawString("Next Level", app.w/2, app.h/2-5, 0x11);
				else g.drawString("PAUSED", app.w/2, app.h/2-5, 0x11);
				}
        }
        
        /**
         * If the canvas is hidden after at least two game frames, the game is paused instead of
         * repainted, so it is still paused when shown again; leaving with key -6 sets gamePaint to
         * 0 first.
         */
        public void scroll()
        {
			if (!app.gameCanvas.isShown() && app.gamePaint==2) app.checkPause = true;
           	else  repaint();
		}
        
        /**
         * Every key except -7 is ignored while paused, and -7 toggles the pause. LEFT and RIGHT
         * need a walking frame, and LEFT also needs back of 1 or more; DOWN hangs, UP ends a hang,
         * and Fire drops a grenade only while hanging with none in flight.
         */
        public void keyPressed(int i)    //this method controls keypressed
        {
           	switch(getGameAction(i))
            {
                    
                    case Canvas.LEFT: 
						if(!app.checkPause && app.mfr<=1 && app.back>=1) app.lf=1;
						break; 
                    	
                    case Canvas.UP: 
						if(!app.checkPause && app.mfr==2  ) {app.hang=2;}
                   	 	break;	
                   	 	
                   	 	
                   	case Canvas.RIGHT:          
						if(!app.checkPause && app.mfr<=1) { app.rt=1;}
                   	 	break;
                   	 	
					case Canvas.DOWN: 
						if(!app.checkPause && app.mfr<=1)  { app.hang=1; }
							break; 
                   	case Canvas.FIRE:
						if(!app.checkPause && app.mfr==2 && app.grenade==0)  { app.grenade=1; }
   						break;
                    default:
						// Key -6 returns to the menu mid-game without resetting anything; game
						// stays 1, so the menu offers Continue2play.
						if(i==-6 && !app.checkPause ) { app.gamePaint=0; app.screen=2; app.l=130; app.display.setCurrent(app.intro); } 
						if(i==-7) { app.checkPause = !app.checkPause; repaint(); }
						// Key 0 starts a jump from the wire, or the return once landed (jp 2).
						if(i==Canvas.KEY_NUM0 && !app.checkPause)
						{
							if(app.jp==0 && app.mfr<=1) {app.jp=1;}
							if(app.jp==2) {app.jp=3;}
						}
						if(i==Canvas.KEY_NUM1 && !app.checkPause) {}
						break;
    			}

        		}

        /**
         * Releasing RIGHT or LEFT clears the matching flag; a release during pause is ignored, so
         * that flag stays set until the next release.
         */
        public void keyReleased(int keyCode) 
        {
            switch (getGameAction(keyCode)) 
            {
            	case Canvas.RIGHT:
            		if(!app.checkPause ) app.rt=0;
            		break;
            		
            	case Canvas.UP:
            		if(!app.checkPause ) { }
            		break;
            		
            	case Canvas.LEFT:
            		if(!app.checkPause ) app.lf=0;
            		break;
            		
            		
            }
        }


    }


}
