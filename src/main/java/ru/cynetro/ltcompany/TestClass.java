/*
 * Plain holder of one package-visible title string, with no behavior.
 */
package ru.cynetro.ltcompany;

public class TestClass
{
	String title;
}
