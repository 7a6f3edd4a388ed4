package vet.inpulse.android.customviews.graph

/**
 * A line in a graph. GraphView draws points only, so a line has nothing to draw yet.
 */
interface LineDrawer<T>
