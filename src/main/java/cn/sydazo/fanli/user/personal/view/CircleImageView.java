/*
 * Draws its image cropped to a circle, with an optional stroked ring around it. Every image setter
 * turns the drawable into a bitmap and calls updateShader. updateShader wraps the bitmap in a
 * BitmapShader, derives both radii from the view size and border width, and has updateShaderMatrix
 * center-crop the bitmap into the inner bounds. onDraw then paints two circles with the prepared
 * paints. Calls that arrive before the constructor finishes are only flagged and replayed once it
 * sets ready.
 */
package cn.sydazo.fanli.user.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.sydazo.fanli.R;

public class CircleImageView extends ImageView {	
	private final static int DEFAULT_ONE = 1;
	private final static int DEFAULT_ZERO = 0;
	private final static ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private final static int DEFAULT_BORDER_COLOR = Color.parseColor("#7EBCEF");
	private final RectF imageBounds = new RectF(); 
	private final RectF viewBounds = new RectF(); 
    private final Matrix shaderMatrix = new Matrix(); 
    private final Paint imagePaint = new Paint(); 
    private final Paint borderPaint = new Paint(); 
    private int borderColor = DEFAULT_BORDER_COLOR; 
    private int borderWidth = 0; 
	private Bitmap image;
	private BitmapShader shader;
	private int bitmapWidth;
    private int bitmapHeight;   
    private float circleRadius; 
    private float borderRadius; 
   	/**
   	 * These guard calls made while the superclass constructor runs, when the final RectF, Matrix
   	 * and Paint fields are still null; image and pendingSetup have no initializers, so values set
   	 * then survive until the replay.
   	 */
   	private boolean ready; 
   	private boolean pendingSetup; 
	
	public CircleImageView(Context context) {
		this(context, null);
	}
	public CircleImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public CircleImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		// The overridden setScaleType never forwards to ImageView, so this super call is what
		// actually applies center-crop.
		super.setScaleType(DEFAULT_SCALE_TYPE);		
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView, defStyle, 0);
		// Width is read in pixels, with 0 meaning no visible ring; the color falls back to
		// DEFAULT_BORDER_COLOR.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
        a.recycle();
        this.ready = true;
        if(this.pendingSetup) {        	
        	this.updateShader();
            this.pendingSetup = false;
        }		
	}
	/**
	 * @return the Scale type of image
	 */
	@Override
	public ScaleType getScaleType(){
		return DEFAULT_SCALE_TYPE;
	}
	/**
	 * Only the default scale type is supported; any other throws.
	 * @param scaleType : the scale type object
	 */
	@Override
	public void setScaleType(ScaleType scaleType){
		// Only CENTER_CROP passes, and passing it changes nothing because the constructor already
		// applied it.
		if(scaleType!= DEFAULT_SCALE_TYPE){
			throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", scaleType));
		}
	}
	@Override  
    protected void onDraw(Canvas canvas) {  
        // ImageView's own drawing is never invoked, so only the two circles appear; with no
        // drawable nothing is drawn.
        if (this.getDrawable() == null) {  
            return; 
        }  
        // Both circles share the view center, found by integer division (a width of 101 gives x =
        // 50).
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.circleRadius, this.imagePaint);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.borderRadius, this.borderPaint);
    }
	
	@Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);  
        this.updateShader();  
    }
	/**
	 * @return the border color of Images
	 */
	public int getBorderColor() {  
        return borderColor;  
    }  
	/**
	 * Used to set the border color
	 * @param color: the border color value
	 */
    public void setBorderColor(int color) {  
        if (color == this.borderColor) { 
            return;  
        }  
        this.borderColor = color;  
        this.borderPaint.setColor(this.borderColor);
        this.invalidate();  
    }  
    /**
     * @return the border width of Image
     */
    public int getBorderWidth() {  
        return borderWidth;  
    }  
    /**
     * Used to set the border width
     * @param width: the border width value
     */
    public void setBorderWidth(int width) {  
        if (width == this.borderWidth) {  
            return; 
        }  
        this.borderWidth = width;  
        this.updateShader();  
    }  
    
    @Override  
    public void setImageBitmap(Bitmap bm) { 
        super.setImageBitmap(bm);  
        this.image = bm;  
        this.updateShader();  
    }  
      
    @Override  
    public void setImageDrawable(Drawable drawable) {  
        super.setImageDrawable(drawable);  
        // onDraw shows the converted bitmap through the shader, not the drawable; a null result
        // makes updateShader return early, leaving paints and radii as they were.
        this.image = drawableToBitmap(drawable);  
        this.updateShader();  
    }  
    @Override  
    public void setImageResource(int resId) {  
        super.setImageResource(resId);  
        this.image = drawableToBitmap(this.getDrawable());  
        this.updateShader();  
    }  
    private Bitmap drawableToBitmap(Drawable drawable) {  
        Bitmap bitmap = null;  
        if (drawable != null) { 
            // A BitmapDrawable hands over its own bitmap. Other drawables are rendered into a new
            // one: 1x1 for a solid color, intrinsic size when both sides are at least 1, otherwise
            // 10x10.
            if (drawable instanceof BitmapDrawable) { 
                bitmap = ((BitmapDrawable) drawable).getBitmap();  
            } else {  
                try {
                    if (drawable instanceof ColorDrawable) {  
                        bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);  
                    } else if (drawable.getIntrinsicWidth() >= 1 && drawable.getIntrinsicHeight() >= 1) {  
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);  
                    } else {  
                        bitmap = Bitmap.createBitmap(10, 10, BITMAP_CONFIG);  
                    }  
                    Canvas canvas = new Canvas(bitmap);  
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());  
                    drawable.draw(canvas);  
                } catch (OutOfMemoryError e) {  
                    bitmap = null;  
                }  
                return bitmap;  
            }  
        }  
        return bitmap;  
    }  
    private void updateShader() {  
        if (!this.ready) {
            this.pendingSetup = true;  
            return; 
        }  
        if (this.image == null) 
            return;
          
        this.shader = new BitmapShader(this.image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);  
        this.imagePaint.setAntiAlias(true); 
        this.imagePaint.setShader(this.shader);  
        this.borderPaint.setStyle(Paint.Style.STROKE);  
        this.borderPaint.setAntiAlias(true);  
        this.borderPaint.setColor(this.borderColor);  
        this.borderPaint.setStrokeWidth(this.borderWidth);  
        this.bitmapHeight = this.image.getHeight();  
        this.bitmapWidth = this.image.getWidth();  
        // Before layout the view size is 0; onSizeChanged calls this again once real dimensions
        // are known.
        this.viewBounds.set(0.0F, 0.0F, this.getWidth(),  
                this.getHeight());  
        // Example: a 100x80 view with border 4 gives borderRadius min(38, 48) = 38 and inner
        // bounds 92x72, so circleRadius is 36; the 4-pixel stroke centered at 38 spans 36 to 40,
        // meeting the image edge and the view's half height.
        this.borderRadius = Math.min(
        		(this.viewBounds.height() - this.borderWidth) / 2.0F,  
                (this.viewBounds.width() - this.borderWidth) / 2.0F);  
        this.imageBounds.set(this.borderWidth, this.borderWidth, 
        		this.viewBounds.width() - this.borderWidth, 
        		this.viewBounds.height() - this.borderWidth);  
        this.circleRadius = Math.min(this.imageBounds.height() / 2.0F, 
        		this.imageBounds.width() / 2.0F);  
        this.updateShaderMatrix();  
        this.invalidate();  
    }  

    // Scales the bitmap to cover the image bounds and centers it (center-crop).
    private void updateShaderMatrix() {  
        float scale = 0.0F;  
        float dx = 0.0F;  
        float dy = 0.0F;  
        this.shaderMatrix.set(null);  
        // Compares aspect ratios without dividing: a wider bitmap is scaled to the bounds height
        // and shifted left, and a taller one is scaled to the width and shifted up.
        if (this.bitmapWidth * this.imageBounds.height() 
        		> this.imageBounds.width() * this.bitmapHeight) {  
            scale = this.imageBounds.height() / this.bitmapHeight;  
            dx = (this.imageBounds.width() - this.bitmapWidth * scale) * 0.5F;  
        } else {  
            scale = this.imageBounds.width() / this.bitmapWidth;  
            dy = (this.imageBounds.height() - this.bitmapHeight * scale) * 0.5F;  
        }  
        this.shaderMatrix.setScale(scale, scale);
        // Adding 0.5 and casting rounds to whole pixels but truncates toward zero for negatives: a
        // 200x100 bitmap in 92x72 bounds gets scale 0.72 and dx -26, so x becomes (int)(-25.5) + 4
        // = -21 and y becomes 0 + 4 = 4.
        this.shaderMatrix.postTranslate((int) (dx + 0.5F) + this.borderWidth,
        		(int) (dy + 0.5F) + this.borderWidth);  
        this.shader.setLocalMatrix(this.shaderMatrix);  
    } 	
}
