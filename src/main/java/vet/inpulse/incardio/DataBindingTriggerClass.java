/*
 * Declares an empty public class with no fields or methods of its own.
 */
package vet.inpulse.incardio;

public class DataBindingTriggerClass {
}
