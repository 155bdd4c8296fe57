package com.ralladex.idahealth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class NewScanImageTabActivity$DrawCircle extends View {
	final NewScanImageTabActivity activity;
	int[] screenCenterX;
	int[] screenCenterY;
	float[] radius;
	Paint p;

	public NewScanImageTabActivity$DrawCircle(
			NewScanImageTabActivity activity, Context cont, int[] sCenterX,
			int[] sCenterY,float[] radius) {
		super(cont);
		this.activity = activity;
		screenCenterX = sCenterX;
		screenCenterY = sCenterY;
		this.radius = radius;
		p = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int leftOffset = 0;
		int topOffset = 0;

		if(activity.isCleanCard){
			 leftOffset = activity.leftMargin;
			 topOffset = activity.topMargin;
		}
		else
		{
			leftOffset = ((int)activity.screenPreviewRatio*(int)activity.rdtXResultOffset);
			topOffset = ((int)activity.screenPreviewRatio*(int)activity.rdtYResultOffset);
		}
	
		p.setColor(Color.GREEN);
		p.setStyle(Paint.Style.STROKE);
		if(activity.isCleanCard)
			p.setStrokeWidth(2);
		
		for(int i=0;i<screenCenterX.length;i++)
		{
			float X=0;
			float Y=0;
			
			if(activity.isCleanCard){
				X = ((screenCenterX[i]<<1)*activity.screenPreviewRatio) + radius[i]-(float)activity.viewfinderX;
				Y = ((screenCenterY[i]<<1)*activity.screenPreviewRatio) + radius[i]/(float)2-(float)activity.viewfinderY;
			}
			else
			{
				X = (float) ((screenCenterX[i]/100.0) * activity.rdtdetectionWidth);
				Y = (int) (float) ((screenCenterY[i]/100.0) * activity.rdtdetectionHeight) + (int) (radius[i]/(float)2);
			}
			
			canvas.drawCircle(((int)X)+leftOffset,((int)Y)+topOffset,radius[i], p);
		}
		invalidate();
		super.onDraw(canvas);
	}
}
