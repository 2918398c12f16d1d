/*
 * Empty AndroidAnnotations bean; its generated subclass supplies the context and construction.
 */
package ru.cynetro.ltcompany;

import org.androidannotations.annotations.EBean;

@EBean
public class MyBackgroundTask
{
}
