/*
 * Holds seven string fields named ycq, cj, bbxx, bbsg, bbtz, ymtz and td.
 */
package com.cm.aiyuyue.javabean;

public class Tools
{
	public String ycq;
	public String cj;
	public String bbxx;
	public String bbsg;
	public String bbtz;
	public String ymtz;
	public String td;
}
