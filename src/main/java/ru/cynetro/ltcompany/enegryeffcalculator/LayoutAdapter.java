/*
 * Declares an empty public class that has no fields or methods.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

public class LayoutAdapter {
}
