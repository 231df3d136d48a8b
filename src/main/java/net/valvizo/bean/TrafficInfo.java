/*
 * Public-field record pairing a date with saved and used traffic, held as strings and as int
 * counts.
 */
package net.valvizo.bean;

public class TrafficInfo {
    public String Date;
    public String SaveFlow;
    public String UseFlow ;
    public int   Save_Num ;
    public int   Use_Num  ;
   
}
