/*
 * Caches shader programs under string keys in one lazily created shared instance: getShader builds
 * a program through the caller's supplier only when the key has no non-null entry, and later calls
 * with that key reuse it. dispose releases every cached program and empties the map.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Iterator;

class ShaderCache {

	private final HashMap<String, ShaderProgram> cache;
	public static ShaderCache instance;

	public static ShaderCache getInstance() {
		if (instance == null) instance = new ShaderCache();
		return instance;
	}

	public ShaderCache() {
		super();
		cache = new HashMap<>();
	}

	/**
	 * Null entries are skipped, and the map is cleared afterwards so a later getShader builds
	 * fresh programs instead of returning disposed ones.
	 */
	public void dispose() {
		Iterator<ShaderProgram> it;
		ShaderProgram shader;

		it = cache.values().iterator();
		while (it.hasNext()) {
			shader = it.next();
			if (shader != null) shader.dispose();
		}
		cache.clear();
	}
	
	public ShaderProgram getShader(String key, ShaderSupplier supplier) {
		ShaderProgram shader;
		
		shader = cache.get(key);
		
		// A supplier that returns null stores null, so the next call with the same key runs the
		// supplier again.
		if (shader == null) {
			shader = supplier.get();
			cache.put(key, shader);
		}
		
		return shader;
	}
	
	public interface ShaderSupplier {
		public ShaderProgram get();
	}
}
