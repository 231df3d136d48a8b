/*
 * Holds one page's text together with its integer position.
 */
package net.valvizo.preload.ui.bean;

public class BookPageContent {

    public String content;

    public int position;

    public BookPageContent(String content, int position) {
        this.content = content;
        this.position = position;
    }
}
