/*
 * Holds pairs of command strings and the reply strings that go with them. Each command begins with
 * a newline and "AT#", and most end with a carriage return.
 */
package com.norsanor.smartled.common;

public class Command {

	/**
	 * This command, like REDCOMMAND, GREENCOMMAND and COUNTDOWN_TIME, has no trailing carriage
	 * return, unlike the other commands.
	 */
	public static final String BLUECOMMAND = "\nAT#B";

	public static final String RETURN_BLUECOMMAND = "BOK";

	public static final String REDCOMMAND = "\nAT#R";

	public static final String RETURN_REDCOMMAND = "ROK";

	public static final String GREENCOMMAND = "\nAT#G";

	public static final String RETURN_GREENCOMMAND = "GOK";
	
	public static final String ADD_LAMP_LED = "\nAT#LEA\r";
	
	public static final String RETURN_ADD_LAMP_LED = "LV";

	/**
	 * This reply equals RETURN_ADD_EFFECT_LED, so "LR" alone cannot tell which of the two effect
	 * commands was answered.
	 */
	public static final String REDUCE_EFFECT_LED = "\nAT#EF0\r";
	
	public static final String RETURN_REDUCE_EFFECT_LED = "LR";

	public static final String ADD_EFFECT_LED = "\nAT#EF1\r";
	
	public static final String RETURN_ADD_EFFECT_LED = "LR";

	/**
	 * This reply equals RETURN_ADD_LAMP_LED, so an "LV" reply matches both lamp commands.
	 */
	public static final String REDUCE_LAMP_LED = "\nAT#LED\r";
	
	public static final String RETURN_REDUCE_LAMP_LED = "LV";

	public static final String SINGLE_LED = "\nAT#CO0\r";
	
	public static final String RETURN_SINGLE_LED = "LCSOK"; 

	public static final String AUTO_LED = "\nAT#CO1\r";
	
	public static final String RETURN_AUTO_LED = "LCAOK";  

	public static final String RANDOM_LED = "\nAT#CB0\r";
	
	public static final String RETURN_RANDOM_LED = "LMAOK";

	public static final String UNRANDOM_LED = "\nAT#CB1\r";
	
	public static final String RETURN_UNRANDOM_LED = "LMSOK";

	public static final String FLASHING_LED1 = "\nAT#CB2\r";
	
	public static final String RETURN_FLASHING_LED1 = "LB1OK";  

	public static final String FLASHING_LED2 = "\nAT#CB3\r";
	
	public static final String RETURN_FLASHING_LED2 = "LB2OK";  

	public static final String FLASHING_LED3 = "\nAT#CB4\r";
	
	public static final String RETURN_FLASHING_LED3 = "LB3OK";  

	public static final String FLASHING_LED4 = "\nAT#CB5\r";
	
	public static final String RETURN_FLASHING_LED4 = "LB4OK";  

	public static final String OPENLED = "\nAT#LE1\r";
	
	public static final String RETURN_OPENLED = "LO1OK";

	public static final String CLOSELED = "\nAT#LE0\r";
	
	public static final String RETURN_CLOSELED = "LO0OK";

	public static final String COUNTDOWN_TIME = "\nAT#T";

	public static final String RETURN_COUNTDOWN_TIME = ""; 

	public static final String POWER_OPEN = "\nAT#ON0\r";

	public static final String RETURN_POWER_OPEN = "OFFOK"; 

	public static final String POWER_CLOSE = "\nAT#OF0\r";

	public static final String RETURN_POWER_CLOSE = "ONOK"; 
}
