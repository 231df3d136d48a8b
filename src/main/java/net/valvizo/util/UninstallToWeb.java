/*
 * Loads the native UninstallToWeb library on class load and exposes its one native method.
 */
package net.valvizo.util;

public class UninstallToWeb {

    static{  
          
        System.loadLibrary("UninstallToWeb");
          
    }  
	
	public native static void UninstallOpenWeb();
}
