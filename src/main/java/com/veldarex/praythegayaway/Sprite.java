/*
 * Moves and draws one sprite on a GameView canvas: either a thrown item that rises from the
 * bottom, spins and is tested against gameView.kimSprite, or a screen-wide background strip pinned
 * to the top or bottom edge. Each onDraw call first runs update, which moves the item, tests for a
 * hit and calls fadeImage, then draws at the current rotation and position. Score, time and miss
 * reports go to MainActivity, the Context passed in.
 */
package com.veldarex.praythegayaway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class Sprite 
{
	private Context mContext;
	private GameView gameView;
	public Bitmap bmp;
	int x=0;
	int y=0;
	int originalX=0;
	private int xSpeed=10;
	private int minYSpeed=-70;
	private int maxYSpeed=-70;
	private float velocity;
	boolean fade=false;
	private boolean isTextShown=false;
	int lastAlpha=100;
	public float rotation;
	public boolean isCrit=false;
	int rotationIncrement=0;
	RelativeLayout layout;
	int currentFrame = 0;
	boolean bgTop=false;
	boolean bgBottom=false;
	
	int numFrames = 0;

	public boolean didHit = false;
	public boolean didReportMiss = false;
	

	private TextView damageBackground;
	private TextView damageMain;
	
	public Sprite(Context context, GameView gameView, Bitmap bmp, int dstWidth, int dstHeight) 
	{
		this.mContext = context;
		this.gameView = gameView;
		this.bmp = bmp;

		this.y = gameView.getHeight();
		
		// velocity is still 0 here, so it stays 0 and update always takes minYSpeed.
		velocity = velocity * 0.005f;

		damageBackground=new TextView(mContext);
		damageMain=new TextView(mContext);
		// Centers horizontally: a 1080-wide view and a 200-wide bitmap give x = 440.
		this.x = (gameView.getWidth() - bmp.getWidth())/2;
		
		Random rand=new Random();
		
		rotation=0;
		originalX=x;
		rotationIncrement=15+rand.nextInt(15);
	}

	public Sprite(Context context, GameView gameView, Bitmap bmp, boolean top, boolean bottom){

		this.mContext = context;
		this.gameView = gameView;
		
	    // Screen size, not view size, sets the strip width and the bottom placement.
	    DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
	    int wid = displaymetrics.widthPixels;
	    int height = displaymetrics.heightPixels;

	    
	    //Resize background image
	    this.bmp = getResizedBitmap(bmp, getHeightForImage(wid, bmp.getHeight(), bmp.getWidth()), wid);

		//Start halfway across screen
		int start = gameView.getWidth() / 2;
		this.x = start;
		
		
		if(top){
			this.y = 0;
			bgTop=true;
		}
		// With both flags true, bottom wins since it is assigned last.
		if(bottom){
			this.y = height - this.bmp.getHeight();
			bgBottom = true;
		}

		
		velocity = velocity * 0.005f;

		damageBackground=new TextView(mContext);
		damageMain=new TextView(mContext);
		
		Random rand=new Random();
		int diff = rand.nextInt(200);
		int negOrPos = rand.nextInt(100);
		if(negOrPos % 2 == 0){
			diff = -diff;
		}
		
		rotation=0;
		rotationIncrement=15+rand.nextInt(15);
	}
	
	
	private void update() 
	{
		if(!bgBottom && !bgTop){
			int fudgeFactor = gameView.kimSprite.bmp.getWidth() / 2;
			
			if(!fade){//Only check for a hit while the sprite is still active
				// Accepts kimSprite.x < x < kimSprite.x + width, since fudgeFactor is half that
				// width, and y within fudgeFactor of kimSprite.y; a target at x=100 and 200 wide
				// accepts x from 101 to 299.
				if(x > ((gameView.kimSprite.x + gameView.kimSprite.bmp.getWidth() / 2) - fudgeFactor) && x < (gameView.kimSprite.x + gameView.kimSprite.bmp.getWidth() / 2) + fudgeFactor
						&& y > ((gameView.kimSprite.y) - fudgeFactor) && y < (gameView.kimSprite.y + fudgeFactor)){
					// didHit keeps the hit to one count while the item stays inside the box on
					// later frames.
					if(!didHit){
						Log.i("Hit: ", "Good!");
						gameView.kimSprite.setHit(true);
						gameView.mainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								gameView.mainActivity.updateTime();						
							}
						});
						
						didHit = true;
					}
				}
				else{
					Log.i("Hit: ", "Miss!");
				}
			}
			

			int vel = (int) velocity;

	        // Wraps to 0 rather than going past 360; with a step of 20 it goes 340, 360, 0.
	        if (rotation+rotationIncrement<=360)
	        	rotation+=rotationIncrement;
	        else
	        	rotation=0;
	        
	        int ySpeed;
	        
	        // Both limits are -70 and vel is 0, so ySpeed is -70 and the item rises 70 pixels a
	        // frame.
	        if(Math.abs(vel) < Math.abs(minYSpeed))
	        	ySpeed = minYSpeed;
	        else if(Math.abs(vel) > Math.abs(maxYSpeed))
	        	ySpeed = maxYSpeed;
	        else
	        	ySpeed = vel;
        
	        y=y+ySpeed;
			
			numFrames++;
			
			// Ends the item on a hit or once it is above the top quarter of the view; fadeImage
			// scores either way.
			if(y < (gameView.getHeight() / 4) || didHit)
				fadeImage();
		}
	}

	public void onDraw(Canvas canvas) 
	{
		update();

		Matrix matrix = new Matrix();

		if(bmp!=null)
		{

			// Rotates about the bitmap's own center before moving it to (x, y), so the spin does
			// not shift the sprite.
			matrix.setRotate(rotation, bmp.getWidth()/2, bmp.getHeight()/2);

			matrix.postTranslate(x,y);
			
			if(fade)
			{
				
				Paint render = new Paint();
				// Faded items are still drawn each frame, but fully transparent.
				render.setAlpha(0);
				
				// A fade without a hit is a miss; didReportMiss, checked on the UI thread, keeps
				// addMiss to one call although a runnable is posted every frame.
				if(!didHit){
					gameView.mainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(!didReportMiss){
								gameView.mainActivity.addMiss();
								didReportMiss = true;
							}	
						}
					});
				}
				
				if(bmp != null)
					canvas.drawBitmap(bmp, matrix, render);
			} 
			else if(!bgBottom && !bgTop)
			{
				Paint render = new Paint();
				render.setAlpha(255);
				if(bmp != null)
					canvas.drawBitmap(bmp, matrix, render);
			} 
			else
			{
				if(bmp != null)
					canvas.drawBitmap(bmp, matrix, null);
			}
		}
	}

	public void fadeImage()
	{
		// The fade check limits scoring to one call per sprite; mContext must be a MainActivity or
		// the cast throws.
		if(!fade){
			if(!isCrit)
			{
				((MainActivity) mContext).addScore(this);
			}
			else
			{
				((MainActivity) mContext).addScore(this,true);
			}
		}
		fade=true;
	}

	//Scales the image to the horizontal bounds given
	//This prevents images from becoming stretched
	public int getHeightForImage(int wid, int imgHeight, int imgWidth){
		// Keeps the aspect ratio in integer math: 1080 wide for an image 400 high and 200 wide
		// gives 2160.
		int height = (wid * imgHeight) / imgWidth;
		
		return height;
	}

	/**
	 * Takes height before width; resizing 200x100 to 1080x540 scales both axes by 5.4, with
	 * filtering off.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}
}
