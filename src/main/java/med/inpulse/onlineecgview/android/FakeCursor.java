/*
 * Implements the libGDX Cursor interface, with a dispose that only calls
 * FakeGraphics.runCursorNoOp.
 */
package med.inpulse.onlineecgview.android;

import com.badlogic.gdx.graphics.Cursor;

public final class FakeCursor implements Cursor
{
	@Override
	public final void dispose()
	{
		FakeGraphics.runCursorNoOp();
	}
}
