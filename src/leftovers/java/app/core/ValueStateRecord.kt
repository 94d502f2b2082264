/*
 * Holds one nullable value; one override copies it from another record, and the other creates a
 * fresh record carrying it.
 */
package app.core

class ValueStateRecord(var value: Any?) : LinkedNode() {

    override fun setParent(au: LinkedNode) {

        value = (au as ValueStateRecord).value
    }

    override fun getParent(): LinkedNode {

        return ValueStateRecord(this.value)
    }
}
