/*
 * Draws a translucent filled triangle pointing up or down as a scene2d Actor, plus an optional
 * horizontal bar level with its apex. The six vertex coordinates and the bar width are each driven
 * by SimpleAnimation instances that act() advances every frame. setDirection and setShowLine
 * either set the target geometry at once or start tweens from the current geometry, so a change
 * issued mid-animation continues from where the shape is.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Triangle extends Actor {
	public static final int ANIMATE_HEIGHT = 0x00000001;
	public static final int ANIMATE_WIDTH = 0x00000002;
	public static final int ANIMATE_X = 0x00000004;
	public static final int ANIMATE_Y = 0x00000008;
	public static final int ANIMATE_LINE = 0x00000010;
	
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;

	/**
	 * Bar height in pixels; lineY is offset by half of it so the bar's edge sits at the apex.
	 */
	float			lineThickness	= 8;
	
	private int 		direction;
	private float		lineWidth		= 0,
						lineY			= 0;
    private float 		animationDuration = 0.5f;
	private ShapeRenderer renderer		= new ShapeRenderer();
	/**
	 * Coordinates are stored as x,y pairs for the two base corners and the apex; tempVertexes
	 * holds the target shape while an animation runs.
	 */
	private float[]		vertexes,
					    tempVertexes;
	/**
	 * One optional tween per coordinate, indexed like vertexes; null slots are left unchanged by
	 * act().
	 */
	private SimpleAnimation[]	vertexAnimations;
	private SimpleAnimation		lineAnimation;
	
	public Triangle(int direction, float x, float y, float width, float height) {
		super();
		vertexes = new float[6];
		tempVertexes = new float[6];

		vertexAnimations = new SimpleAnimation[6];
		lineAnimation = null;
		
		this.direction = direction;

		setColor(new Color(.5f, .5f, .5f, 0.3f));
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
		
		setBounds(x, y, width, height);
		initVertexes(vertexes, direction, width, height);
	}
	
	/**
	 * Uses the actor's current position, so moving the actor requires recomputing the vertices.
	 * Example: x 10, y 0, width 40, height 30, upward gives base (10,0) and (50,0), apex (30,30),
	 * and lineY 26.
	 */
	private void initVertexes(float[] vertexes, int direction, float width, float height) {
		// Despite the name, this is the horizontal centre, which is the apex x.
		float halfWidth = width / 2.0f + getX();
		switch (direction) {
			case Triangle.DIR_UP: 
				vertexes[0] = getX();
				vertexes[1] = getY();
				
				vertexes[2] = getX() + width;
				vertexes[3] = getY();
				
				vertexes[4] = halfWidth;
				vertexes[5] = getY()  + height;

				lineY = getY() + height - lineThickness/2.0f;
				
				break;
			case Triangle.DIR_DOWN:
				vertexes[0] = getX();
				vertexes[1] = getY()  + height;
				
				vertexes[2] = getX() + width;
				vertexes[3] = getY()  + height;
				
				vertexes[4] = halfWidth;
				vertexes[5] = getY();

				lineY = getY() + lineThickness/2.0f;
				
				break;
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Finished tweens have already returned their final value this frame, so dropping the slot
		// leaves the coordinate resting at the target.
		for (int i = 0; i < vertexes.length; i++) {
			SimpleAnimation temp = vertexAnimations[i];
			if (temp != null) {
				vertexes[i] = temp.update(delta);
				if (temp.isFinished()) vertexAnimations[i] = null;
			}
		}
		
		if (lineAnimation != null) {
			lineWidth = lineAnimation.update(delta);
			if (lineAnimation.isFinished()) lineAnimation = null;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		float		lineX, 
					halfLine, 
					halfWidth;
		
		super.draw(batch, parentAlpha);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		renderer.begin(ShapeType.Filled);

		renderer.setColor(getColor());
		renderer.triangle(vertexes[0], vertexes[1], vertexes[2], vertexes[3], vertexes[4], vertexes[5]);
				
		// The bar grows outward from the centre: with x 10, width 40 and lineWidth 20, it spans x
		// 20 to 40.
		halfWidth = getX() + getWidth()/2;
		halfLine = lineWidth/2;
		
		lineX = halfWidth - halfLine;
		
		renderer.rectLine(lineX, lineY, halfWidth + halfLine, lineY, this.lineThickness);
		
		renderer.end();
	}

	public float getAnimationDuration() {
		return animationDuration;
	}

	/**
	 * Libera os recursos alocados para uso do ShapeRenderer.
	 */
	@Override
	public boolean remove() {
		// Releases this actor's ShapeRenderer, so the actor must not be drawn again after removal.
		renderer.dispose();
		return super.remove();
	}

	public void setAnimationDuration(float animationDuration) {
		this.animationDuration = animationDuration;
	}

	public void setDirection(int newDirection) {
		setDirection(newDirection, false, 0);
	}

	/**
	 * A shown bar takes the full actor width; hiding it animates down to 0, starting from the
	 * present width.
	 */
	public void setShowLine(boolean showLine, boolean animate) {
		float width = 0;
		
		if (showLine)
			width = getWidth();
		
		if (animate) {
			lineAnimation = new SimpleAnimation(Interpolation.fade, 0, animationDuration, lineWidth, width);
			lineAnimation.start();
		} else
			lineWidth = width;
	}
	
	public void setDirection(int newDirection, boolean animate) {
		setDirection(newDirection, animate, 0);
	}
	
	/**
	 * Animated changes compute the target shape into tempVertexes and replace any running vertex
	 * tweens; the delay applies to all six coordinates alike.
	 */
	public void setDirection(int newDirection, boolean animate, float delay) {
		if (animate) {
			initVertexes(tempVertexes, newDirection, getWidth(), getHeight());
	
			for (int i = 0; i < vertexes.length; i++) {
				vertexAnimations[i] = new SimpleAnimation(Interpolation.fade, delay, animationDuration, vertexes[i], tempVertexes[i]);
				vertexAnimations[i].start();
			}
		} else
			initVertexes(vertexes, newDirection, getWidth(), getHeight());
	}
}
