/*
 * Checked exception that carries only a message, passed to the Exception constructor.
 */
package ru.cynetro.ltcompany.restclient;

public class MyException extends Exception {
    public MyException(String message) {
        super(message);
    }
}
