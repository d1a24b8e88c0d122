/*
 * Stores alarms in one SQLite table and converts rows to and from AlarmGetterSetters objects.
 * SQLiteOpenHelper creates the table through onCreate the first time getWritableDatabase finds no
 * database file. Every other method opens the database, runs one insert, query, update or delete,
 * and most close it afterwards. Two keys identify a row: the auto-assigned id, used by
 * updateAlarm, and the alarm_id column, used by the lookup, the activation update and the delete.
 * Every column but id is TEXT, so the readers parse numbers back with Integer.parseInt and
 * Long.parseLong and turn stored flags into booleans.
 */
package com.garviren.easyalarmclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper so the framework creates and versions the file named DATABASE_NAME,
 * calling onCreate or onUpgrade from the first getWritableDatabase call.
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
	
	// database version
	private static final int DATABASE_VERSION = 1;
		
	// database name
	private static final String DATABASE_NAME = "alarm_clock_database";
	
     /**
      * Column names; the readers look up each column by these strings through getColumnIndex, so
      * each key must match the table already created on a device.
      */
     private static final String TABLE_ALARM = "table_alarm";
     
     private static final String KEY_ID                     = "id";
     private static final String KEY_ALARM_ID               = "alarm_id";
     private static final String KEY_HOUR                   = "hour";
     private static final String KEY_MINUTE                 = "minute";
     private static final String KEY_REPEAT_DAYS            = "repeat_days";
     private static final String KEY_MUSIC                  = "music";
     private static final String KEY_ALARM_VOLUME           = "alarm_volume";
     private static final String KEY_VIBRATION              = "vibration";
     private static final String KEY_FADE_IN                = "fade_in";
     private static final String KEY_IS_ALARM_ACTIVATED     = "is_alarm_activated";
     /**
      * This string, not the constant's name, is the column stored in created tables; editing it
      * would make getColumnIndex return -1 on databases that already exist.
      */
     private static final String KEY_SNOOZE_DURATION        = "snoon_duration";
     private static final String KEY_NOTE                   = "note";

     /**
      * id is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert leaves it out.
      * Every other field, numbers and flags included, is declared TEXT, and SQLite's text affinity
      * stores integers put into these columns as decimal strings, which the readers parse back.
      */
     private String  CREATE_ALARM_TABLE ="CREATE TABLE "+TABLE_ALARM+"("+KEY_ID+ " INTEGER PRIMARY KEY,"+KEY_ALARM_ID+ 
    		                      " TEXT,"+KEY_HOUR+" TEXT,"+ KEY_MINUTE+" TEXT,"+KEY_REPEAT_DAYS+" TEXT,"+KEY_MUSIC+" TEXT,"+KEY_ALARM_VOLUME+" TEXT,"+
    		                      KEY_VIBRATION+" TEXT,"+KEY_FADE_IN+" TEXT,"+KEY_IS_ALARM_ACTIVATED+" TEXT,"+KEY_SNOOZE_DURATION+" TEXT,"+
    		                      KEY_NOTE+" TEXT"+")";
	
	/**
	 * Only records the name and version; nothing is opened until the first getWritableDatabase
	 * call.
	 */
	public DatabaseHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		
		  // Runs only when the database file does not yet exist, so a schema change made here does
		  // not reach databases already on a device.
		  db.execSQL(CREATE_ALARM_TABLE);
		
	}

	/**
	 * Called only when DATABASE_VERSION is raised above the version stored in the file; as written
	 * it leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
		
	}
	
	/**
	 * Inserts a new row from the object without putting id, so SQLite assigns the next rowid, and
	 * the object's own id is neither read nor updated. Nothing checks uniqueness, so two calls
	 * with the same alarm id store two rows sharing that alarm_id.
	 */
	public void setAlarm(AlarmGetterSetters alarmObject)
	{
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		ContentValues values=new ContentValues();
		values.put(KEY_ALARM_ID, alarmObject.getAlarmId());
		values.put(KEY_HOUR, alarmObject.getHours());
		values.put(KEY_MINUTE,alarmObject.getMinute());
		values.put(KEY_REPEAT_DAYS,alarmObject.getRepeatDays());
		values.put(KEY_MUSIC,alarmObject.getMusic());
		values.put(KEY_ALARM_VOLUME,alarmObject.getAlarmVoluem());
		values.put(KEY_VIBRATION,alarmObject.getVibration());
		values.put(KEY_FADE_IN,alarmObject.getFadeIn());
		values.put(KEY_IS_ALARM_ACTIVATED,alarmObject.getIsAlarmActivated());
		values.put(KEY_SNOOZE_DURATION, alarmObject.getSnoozeDuration());
		values.put(KEY_NOTE, alarmObject.getNote());
		
		// insert returns the new rowid, which equals the id column, or -1 if the insert failed;
		// the value is only logged.
		long record_number=db.insert(TABLE_ALARM, null, values);
		Log.e("Record Number is ", String.valueOf(record_number));
		
		
		db.close();
		
		
	}

	/**
	 * Builds one object per row with no ORDER BY, so the list order is whatever SQLite returns; an
	 * empty table gives an empty list.
	 */
	public List<AlarmGetterSetters> getAllAlarms()
	{
		
	    List<AlarmGetterSetters> alarmList=new ArrayList<AlarmGetterSetters>();
		
		String SELECT_QUERY="SELECT* FROM "+TABLE_ALARM;
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		Cursor alarmCursor=db.rawQuery(SELECT_QUERY,null);
		AlarmGetterSetters alarmObject=null;
		
		// The do/while reads a row before testing moveToNext, so this count check keeps it from
		// running on an empty cursor.
		if((alarmCursor!=null)&&(alarmCursor.getCount()>0))
		{
			alarmCursor.moveToFirst();
                do
                {
					String id                 = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ID)));
                	String alarmId            = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ALARM_ID)));
                	String hour               = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_HOUR)));
                	String minute             = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_MINUTE)));
                	String reapeatDay         = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_REPEAT_DAYS)));
                	String music              = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_MUSIC)));
                	String alarmVolume        = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ALARM_VOLUME)));
                	
                	boolean vibration;

   				     // A flag is true for any stored integer above 0, so "1" gives true and "0"
   				     // gives false. A null or non-numeric value makes parseInt throw
   				     // NumberFormatException, which ends the whole read.
   				     if(Integer.parseInt(alarmCursor.getString(alarmCursor.getColumnIndex(KEY_VIBRATION)))>0)
   				     {
   				    	 vibration=true;
   				     }
   				     else
   				     {
   				    	 vibration=false;
   				     }
						                	
			        boolean fadeIn;

				     if( Integer.parseInt(alarmCursor.getString(alarmCursor.getColumnIndex(KEY_FADE_IN)))>0)
				     {
				    	 fadeIn=true;
				     }
				     else
				     {
				    	 fadeIn=false;
				     }


                	String snoozeDuration     = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_SNOOZE_DURATION)));
                	String note               = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_NOTE)));
                	
                	 boolean isAlarmActivated;
                	 
                     if((Integer.parseInt(alarmCursor.getString(alarmCursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED))))>0)
                     {
                    	 
                    	 isAlarmActivated=true;
                     }
                     
                     else
                     {
                    	 isAlarmActivated=false;
                     }
      

                	  // For example, a row with hour "7", minute "30" and alarm_volume "5" becomes
                	  // hours 7, minute 30 and volume 5. The two ids and the activation flag are
                	  // not constructor arguments, so they are set just after.
                	  alarmObject=new AlarmGetterSetters( Integer.parseInt(hour), Integer.parseInt(minute), reapeatDay, music, Integer.parseInt(alarmVolume), vibration, fadeIn, snoozeDuration, note);
                	  alarmObject.setAlarmId(Long.parseLong(alarmId));
                	  alarmObject.setId(Integer.parseInt(id));
                	  alarmObject.setIsAlarmActivated(isAlarmActivated);
                	  Log.e("all alarm value is ", String.valueOf(isAlarmActivated));
                	  alarmList.add(alarmObject);
                	  
                	  
                }
                while((alarmCursor.moveToNext()));
		}
		
		alarmCursor.close();
		db.close();
		
		return alarmList;
		
	}
	
	
/**
 * Uses the same row mapping as getAllAlarms, but the WHERE clause keeps only rows whose activation
 * column equals 1, so deactivated alarms never reach this list.
 */
public List<AlarmGetterSetters> getAllActivatedAlarms()
{
		
	    List<AlarmGetterSetters> alarmList=new ArrayList<AlarmGetterSetters>();
		
		String SELECT_QUERY="SELECT* FROM "+TABLE_ALARM + " where " +KEY_IS_ALARM_ACTIVATED+"="+"1";
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		Cursor alarmCursor=db.rawQuery(SELECT_QUERY,null);
		AlarmGetterSetters alarmObject=null;
		
		if((alarmCursor!=null)&&(alarmCursor.getCount()>0))
		{
			alarmCursor.moveToFirst();
                do
                {
					String id                 = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ID)));
                	String alarmId            = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ALARM_ID)));
                	String hour               = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_HOUR)));
                	String minute             = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_MINUTE)));
                	String reapeatDay         = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_REPEAT_DAYS)));
                	String music              = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_MUSIC)));
                	String alarmVolume        = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ALARM_VOLUME)));
                	
                	boolean vibration;

   				     if(Integer.parseInt(alarmCursor.getString(alarmCursor.getColumnIndex(KEY_VIBRATION)))>0)
   				     {
   				    	 vibration=true;
   				     }
   				     else
   				     {
   				    	 vibration=false;
   				     }
						                	
			        boolean fadeIn;

				     if( Integer.parseInt(alarmCursor.getString(alarmCursor.getColumnIndex(KEY_FADE_IN)))>0)
				     {
				    	 fadeIn=true;
				     }
				     else
				     {
				    	 fadeIn=false;
				     }


                	String snoozeDuration     = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_SNOOZE_DURATION)));
                	String note               = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_NOTE)));
                	
                	 boolean isAlarmActivated;
                	 
                     if((Integer.parseInt(alarmCursor.getString(alarmCursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED))))>0)
                     {
                    	 
                    	 isAlarmActivated=true;
                     }
                     
                     else
                     {
                    	 isAlarmActivated=false;
                     }
      

                	  alarmObject=new AlarmGetterSetters( Integer.parseInt(hour), Integer.parseInt(minute), reapeatDay, music, Integer.parseInt(alarmVolume), vibration, fadeIn, snoozeDuration, note);
                	  alarmObject.setAlarmId(Long.parseLong(alarmId));
                	  alarmObject.setId(Integer.parseInt(id));
                	  alarmObject.setIsAlarmActivated(isAlarmActivated);
                	  Log.e("all alarm value is ", String.valueOf(isAlarmActivated));
                	  alarmList.add(alarmObject);
                	  
                	  
                }
                while((alarmCursor.moveToNext()));
		}
		
		alarmCursor.close();
		db.close();
		
		return alarmList;
		
	}

	
	
	
	/**
	 * Looks up rows by alarm_id rather than by id, binding the value as a query argument. It
	 * returns an object for the first matching row, or null when no row matches.
	 */
	public AlarmGetterSetters getAlarmById(String _alarmId)
	{
		
		String SELECT_QUERY="SELECT* FROM "+TABLE_ALARM + " where " +KEY_ALARM_ID+"=?";
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		Cursor alarmCursor=db.rawQuery(SELECT_QUERY,new String[]{String.valueOf(_alarmId)});
		AlarmGetterSetters alarmObject=null;
		
		if((alarmCursor!=null)&&(alarmCursor.getCount()>0))
		{
			
			alarmCursor.moveToFirst();
			
			String id                 = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ID)));
        	String alarmId            = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ALARM_ID)));
        	String hour               = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_HOUR)));
        	String minute             = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_MINUTE)));
        	String reapeatDay         = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_REPEAT_DAYS)));
        	String music              = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_MUSIC)));
        	String alarmVolume        = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_ALARM_VOLUME)));
        	String vibration          = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_VIBRATION)));
        	String fadeIn             = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_FADE_IN)));
        	String snoozeDuration     = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_SNOOZE_DURATION)));
        	String note               = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_NOTE)));
        	String isAlarmActivated   = (alarmCursor.getString(alarmCursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED)));
        	
        	// boolean columns are stored as 1/0
        	alarmObject=new AlarmGetterSetters( Integer.parseInt(hour), Integer.parseInt(minute), reapeatDay, music, Integer.parseInt(alarmVolume), "1".equals(vibration), "1".equals(fadeIn), snoozeDuration, note);
      	  
      	  alarmObject.setAlarmId(Long.parseLong(alarmId));
      	  alarmObject.setId(Integer.parseInt(id));
      	  // Here a flag is true only for the exact string "1", whereas the list readers accept any
      	  // integer above 0, so a stored "2" reads as true there and false here.
      	  alarmObject.setIsAlarmActivated("1".equals(isAlarmActivated));
      	  
      	  Log.e("single alarm value is ", isAlarmActivated);
			
			
		}
		
		// The cursor and the database are closed whether or not a row matched.
		alarmCursor.close();
		db.close();
		
		return alarmObject;
	
	}
	
	
		
	/**
	 * Changes only the activation column of every row with this alarm_id and leaves the other
	 * fields as they are. SQLite binds the boolean as 1 or 0, which the TEXT column keeps as "1"
	 * or "0".
	 */
	public void upldateAlarmActiviationById(long alarmId,boolean isAlarmActivated)
	{
		
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(KEY_IS_ALARM_ACTIVATED, isAlarmActivated);
		
		// update returns the number of rows changed, 0 when no row has this alarm_id; the value is
		// only logged.
		int record_update=db.update(TABLE_ALARM, values, KEY_ALARM_ID+"=?", new String[]{String.valueOf(alarmId)});
		
		Log.e("updated record is" ,String.valueOf(record_update));
	}
	

	
	/**
	 * Overwrites every column, alarm_id included, in the row whose primary key equals the object's
	 * id, so the object must carry the id set by a reader. An id that matches no row changes
	 * nothing.
	 */
	public void updateAlarm(AlarmGetterSetters alarmObject)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(KEY_ALARM_ID, alarmObject.getAlarmId());
		values.put(KEY_HOUR, alarmObject.getHours());
		values.put(KEY_MINUTE,alarmObject.getMinute());
		values.put(KEY_REPEAT_DAYS,alarmObject.getRepeatDays());
		values.put(KEY_MUSIC,alarmObject.getMusic());
		values.put(KEY_ALARM_VOLUME,alarmObject.getAlarmVoluem());
		values.put(KEY_VIBRATION,alarmObject.getVibration());
		values.put(KEY_FADE_IN,alarmObject.getFadeIn());
		values.put(KEY_SNOOZE_DURATION, alarmObject.getSnoozeDuration());
		values.put(KEY_NOTE, alarmObject.getNote());
		values.put(KEY_IS_ALARM_ACTIVATED, alarmObject.getIsAlarmActivated());
		
		int record_update=db.update(TABLE_ALARM, values, KEY_ID+"=?", new String[]{String.valueOf(alarmObject.getId())});
		Log.e("alarm is updated", String.valueOf(record_update));
		
		
	}
	
	
	/**
	 * Removes every row whose alarm_id matches, so duplicates inserted by setAlarm go together; an
	 * unknown id removes 0 rows without error.
	 */
	public void deleteAlarm(long  alarmId)
	{
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		int delete_record_number=db.delete(TABLE_ALARM, KEY_ALARM_ID+"=?", new String[]{String.valueOf(alarmId)});
		
		Log.e("record number deleted is ",String.valueOf(delete_record_number));
		
		db.close();
		
	}
	
	
	
}
