/*
 * Combines Closeable and DisposableHandle for an object that owns a SelectableChannel and exposes
 * that channel.
 */
package app.nio;

import java.io.Closeable;
import java.nio.channels.SelectableChannel;

import kotlinx.coroutines.DisposableHandle;

public interface ChannelHandle extends Closeable, DisposableHandle {

    public SelectableChannel getChannel();
}
