/*
 * Walks a ComplexArray by index in both directions, returning a newly built Complex from array.get
 * on each call.
 */
package vet.inpulse.math.complex

class ComplexIterator(private val array: ComplexArray): ListIterator<Complex>  {

    private var curIndex: Int = 0
    /**
     * Fixed at construction; an empty array gives -1, so hasNext is false at once.
     */
    private val maxIndex: Int = array.size - 1

    override fun hasNext(): Boolean {
        return (curIndex <= maxIndex)
    }

    override fun next(): Complex {
        return array.get(curIndex++)
    }

    override fun hasPrevious(): Boolean {
        return (curIndex > 0)
    }

    override fun nextIndex(): Int {
        return curIndex
    }

    override fun previous(): Complex {
        return array.get(--curIndex)
    }

    override fun previousIndex(): Int {
        return curIndex-1
    }
}
