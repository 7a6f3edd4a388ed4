/*
 * Wraps a libGDX ShaderProgram built from two internal shader files and exposes typed setters for
 * its uniforms. The public constructor compiles the program and, only on success, looks up the
 * uniform locations once. Each setter writes a uniform to the currently bound program, so callers
 * must bind the shader first.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public class SimpleColorShader extends ShaderProgram {
	private static final String M_INV_NAME = "modelInv";
	private static final String M_MATRIX_NAME = "model";
	private static final String P_INV_NAME = "projInv";
	private static final String P_MATRIX_NAME = "projection";
	private static final String COLOR_NAME = "color";
	private static final String COLOR_END_NAME = "colorEnd";
	private static final String RESOLUTION_NAME = "resolution";
	private static final String BOUNDS_NAME = "bounds";
	
	/**
	 * These stay -1 when compilation fails or GL reports a uniform as absent, and the setters
	 * below then skip the write.
	 */
	private int projInvLocation = -1, modelInvLocation = -1, colorLocation = -1, colorEndLocation = -1, resolutionLocation = -1, boundsLocation = -1;
	
	private static final String V_SHADER_NAME = "simple_shader_vertex.vert";
	private static final String F_SHADER_NAME = "simple_shader_fragment.frag";

	private SimpleColorShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	private SimpleColorShader(FileHandle vertexShader, FileHandle fragmentShader) {
		super(vertexShader, fragmentShader);
	}
	
	public SimpleColorShader () {
		super(Gdx.files.internal(V_SHADER_NAME), Gdx.files.internal(F_SHADER_NAME));

		// A failed compile is only logged, so the object still exists and all guarded setters
		// silently do nothing.
		if (isCompiled() == false) {
			String log = getLog();
			Gdx.app.log("SimpleShader", log);
		} else {
			projInvLocation = Gdx.gl.glGetUniformLocation(getHandle(), P_INV_NAME);
			modelInvLocation = Gdx.gl.glGetUniformLocation(getHandle(), M_INV_NAME);
			colorLocation = Gdx.gl.glGetUniformLocation(getHandle(), COLOR_NAME);
			colorEndLocation = Gdx.gl.glGetUniformLocation(getHandle(), COLOR_END_NAME);
			resolutionLocation = Gdx.gl.glGetUniformLocation(getHandle(), RESOLUTION_NAME);
			boundsLocation = Gdx.gl.glGetUniformLocation(getHandle(), BOUNDS_NAME);
		}
	}
	
	/**
	 * Sends all four floats into a single four-component uniform.
	 */
	public void setBounds(float minX, float minY, float width, float height) {
		if (boundsLocation >= 0) setUniformf(boundsLocation, minX, minY, width, height);
	}

	public void setColor(Color c) {
		if (colorLocation >= 0) setUniformf(colorLocation, c);
	}
	
	public void setColorEnd(Color c) {
		if (colorEndLocation >= 0) setUniformf(colorEndLocation, c);
	}
	
	public void setInverseProjection(Matrix4 projectionInv, Matrix4 modelInv) {
		if (projInvLocation >= 0) setUniformMatrix(projInvLocation, projectionInv);
		if (modelInvLocation >= 0) setUniformMatrix(modelInvLocation, modelInv);
	}
	
	/**
	 * These uniforms go through the name-based lookup instead of a cached location, so they lack
	 * the -1 guard the other setters have.
	 */
	public void setProjectionAndModel(Matrix4 projection, Matrix4 model) {
		setUniformMatrix(P_MATRIX_NAME, projection);	
		setUniformMatrix(M_MATRIX_NAME, model);
	}

	public void setResolution(float width, float height) {
		if (resolutionLocation >= 0) setUniformf(resolutionLocation, width, height);
	}
	
}
