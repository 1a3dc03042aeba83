/*
 * Mutable holder for one quest row as DbAdapter reads it; _id is -1 when GetQuestion finds
 * nothing.
 */
package com.garbevan.logoquizbrands;

public class QuestClass {
    public Integer _id;
    public String picname;
    public String answer;
    public String comment_rus;
    public String comment_en;
    public String comment_de;
    public String comment_fr;
    public String comment_es;
    public String comment_por;
    public Constant.Categories category;
}
