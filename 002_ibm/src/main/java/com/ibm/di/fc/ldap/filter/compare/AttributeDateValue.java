package com.ibm.di.fc.ldap.filter.compare;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A Date whose equals, hashCode and toString work at minute precision in GMT, while inherited
 * compareTo still uses milliseconds.
 */
public class AttributeDateValue extends Date {
   private static final long serialVersionUID = 6355453879584788235L;

/**
    * Convert a Date to AttributeDateValue.  The Date is immutable.
    * @param date
    */
   public AttributeDateValue(Date date ) {
      // A null date throws NullPointerException.
      super( date.getTime() );
   }
   
   public AttributeDateValue(long systemTime) {
   	super( systemTime);
   }

   /**
    * The input is a String that adheres to the ISO 8601standard format of YYYYMMDDHHmmssMZ
    * 
    * YYYY - four digit year
    * MM - two digit month (01=January, etc.)
    * DD - two digit day of month (01 through 31)
    * HH - two digits of hour (00 through 23)
    * mm - two digits of minute (00 through 59)
    * ss - two digits of second (00 through 59)
    * M - 1 digit 0=GMT, 1=local, without Z value M should be l
    * Z, z, G, g - Z, G, g symbol.
    *
    * The input will be parsed accordingly and stored in a System millisecond Date.
    * 
    * @param generalizedTimeString
    */
   public AttributeDateValue( String generalizedTimeString ) {
      // At least 12 characters are needed to read YYYYMMDDHHmm; seconds and the zone suffix may be
      // absent. A non-digit in those positions throws NumberFormatException.
      if (generalizedTimeString == null || generalizedTimeString.length() <= 11 ) {
         throw new IllegalArgumentException("Invalid generalized time string." );
      }
      
      // The fields are read as local time when the zone indicator after the seconds is 1, else
      // as GMT.
      Calendar calendar = generalizedTimeString.length() > 14 && generalizedTimeString.charAt(14) == '1'
            ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      
      Calendar zeroCalendar = getZeroTimeCalendar();
      
      String yearStr = generalizedTimeString.substring(0,4);
      int yearInt = Integer.parseInt(yearStr);
      // Years before 1970 are replaced by 1970, the GMT year of time 0.
      if ( yearInt > 1969 )
         calendar.set(Calendar.YEAR, yearInt);
      else
         calendar.set(Calendar.YEAR, zeroCalendar.get(Calendar.YEAR) );

      String monthStr = generalizedTimeString.substring(4,6);
      int monthInt = Integer.parseInt(monthStr);
      // Month 00 maps to January. The Calendar is lenient by default, so month 13 rolls into
      // January of the next year.
      if ( monthInt > 0 )
         calendar.set(Calendar.MONTH, monthInt-1);
      else
         calendar.set(Calendar.MONTH, 0);
         
      String dayStr = generalizedTimeString.substring(6,8);
      // Day, hour and minute are not range-checked; a lenient Calendar rolls day 32 into the next
      // month.
      calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayStr) );
      
      String hourStr = generalizedTimeString.substring(8,10);
      calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr) );
      
      String minStr = generalizedTimeString.substring(10,12);
      calendar.set(Calendar.MINUTE, Integer.parseInt(minStr) );
      
      // Seconds are dropped, so two strings that differ only in seconds give the same value.
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      
      // seconds and the trailing Z are ignored.
      
      super.setTime( calendar.getTime().getTime() );
   }

   public AttributeDateValue( int year, int month, int day, int hour, int minute, int second ) {
      // The fields are read as GMT, as toString prints them.
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      
      Calendar zeroCalendar = getZeroTimeCalendar();
      
      // Years before 1970 become 1970.
      if ( year > 1969 )
         calendar.set(Calendar.YEAR, year);
      else
         calendar.set(Calendar.YEAR, zeroCalendar.get(Calendar.YEAR) );

      if ( month > 0 )
         calendar.set(Calendar.MONTH, month-1);
      else
         calendar.set(Calendar.MONTH, 0);
         
      calendar.set(Calendar.DAY_OF_MONTH, day );
      calendar.set(Calendar.HOUR_OF_DAY, hour );
      calendar.set(Calendar.MINUTE, minute );
      calendar.set(Calendar.SECOND, second );
      calendar.set(Calendar.MILLISECOND, 0);
      
      super.setTime( calendar.getTime().getTime() );   
   }

   public boolean equals( Object obj ) {
      if (obj instanceof AttributeDateValue) {
         // Equality is by minute-precision GMT string, so two values in the same minute are equal
         // even when their milliseconds differ.
         return this.toString().equals(((AttributeDateValue) obj).toString());
      }
      return false;
   }
   
   public int hashCode() {
      return this.toString().hashCode();
   }

   public java.lang.String toString() {
      // The month field is 0-based, so 1 is added; time 0 prints as "197001010000Z".
      String monthStr = Integer.toString(getMonthNumber()+1);
      
      return getYYYY() + make2Digit(monthStr) + make2Digit(getDD()) +
             make2Digit(gethh()) + make2Digit(getmm()) + "Z";
   }

   private Calendar getZeroTimeCalendar() {
      Calendar zeroCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      zeroCalendar.setTime( new Date(0) );
      return zeroCalendar;
   }

   private String make2Digit( String field ) {
      String returnField = field.trim();
   
      // The length is checked before trimming, so a padded one-digit field gets no leading zero.
      if ( field.length() < 2 ) {
         returnField = "0" + returnField;
      }
      
      return returnField;
   }
   
   private int getHourNumber() {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(this);
      return cal.get(Calendar.HOUR_OF_DAY);
   }
   
   private int getMinuteNumber() {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(this);
      return cal.get(Calendar.MINUTE);
   }
   
   private int getMonthNumber() {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(this);
      return cal.get(Calendar.MONTH);
   }
   
   private int getDayNumber() {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(this);
      return cal.get(Calendar.DAY_OF_MONTH);
   }
   
   private int getYearNumber() {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(this);
      return cal.get(Calendar.YEAR);
   }

   /**
    * Returns the month, "01" for January, as toString prints it.
    */
   public String getMM() {
      String mmStr = Integer.toString(getMonthNumber()+1);
      
      if ( mmStr.length() == 1 ) mmStr = "0" + mmStr;
      return mmStr.trim();
   }

   public String getDD() {
      String ddStr = Integer.toString(getDayNumber());

      if ( ddStr.length() == 1 ) ddStr = "0" + ddStr;
      return ddStr;
   }

   /**
    * The last two digits of the year, e.g. "70" for 1970.
    */
   public String getYY() {
      String yyStr = Integer.toString(getYearNumber());
      
      if ( yyStr.length() > 2 ) {
         yyStr = yyStr.substring(2,4);
      }
      
      return yyStr.trim();
   }
   
   public String getYYYY() {
      String yyStr = Integer.toString(getYearNumber());
      return yyStr.trim();
   }
   
   public String gethh()
   {
      String hhStr = Integer.toString(getHourNumber());
      
      if ( hhStr.length() == 1 ) hhStr = "0" + hhStr;
      return hhStr.trim();
   }
   
   public String getmm() {
      String mmStr = Integer.toString(getMinuteNumber());
      
      if ( mmStr.length() == 1 ) mmStr = "0" + mmStr;
      return mmStr.trim();
   }
}
