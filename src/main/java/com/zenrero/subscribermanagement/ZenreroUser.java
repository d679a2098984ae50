/*
 * Models one user account (password, type, mail ids, alarm flag strings, two dates, remote flag,
 * and service and segment vectors) and loads it from a manager URL. The get methods other than
 * getAllUser fetch lazily. The first call runs getUserDetails, which sends the lowercased id,
 * fills the fields from a 14- or 15-element Vector reply, reformats both dates and rebuilds
 * available_mailid, and b_isPresent then stops further fetches. The add and remove methods edit
 * the loaded values in memory: mail ids through available_mailid, alarm flags as single
 * characters, and services and segments, which are added only if all_service or all_segment lists
 * them. changePassword and getAllUser are separate calls, though changePassword overwrites the id
 * and password fields.
 */
package com.zenrero.subscribermanagement;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ZenreroUser 
{

/** True once the user's details have been fetched. */
private boolean b_isPresent 		= false;

private String  s_mgr_url           = "";

private String  s_protocol          = "http";

// Following are the Data variables representing a User

/**  Represents the User's ID */
 public String 	s_user_id		= "";

/**  Represents the Password of the User */
 public String 	s_user_pass				= "";	

/**  Represents the User's Type */
 public String 	s_user_type			= "";	

/**  Comma separated mail ids of the User */
 public String 	s_user_mailid			= "";

/**  Alarm types of the User */	 
 public String 	s_user_alarm_type		= "";

/**  Alarm preference of the User */  	 
 public String 	s_user_alarm_pref		= "";

/**  Alarm mode of the User */ 	 
 public String 	s_user_alarm_mode		= "";

/**  Alarm display flags of the User */ 	 
public String 	s_user_alarm_display		= "HIL";

/**  Date till which the User is valid */ 	 
public String 		d_user_valid_till		= "";
 
/**  Registration date of the User */ 	 
public String 		d_user_reg_date		= "";
  
/** New Password */ 	 
      
  public String change_user_password = "";
 
/**  Remoted or not */ 	 
public String	s_user_remote	=	"false";

/**
 * Read by the string getters such as getUserType after a fetch: 0 returns the field (null when it
 * is null or empty), 2 returns null, 1 returns the text "1", and any other value returns the
 * field.
 */
private int i_statuscode = 0;

/**  The User's mail ids, one per element */
Vector available_mailid	= new Vector();


public  Vector s_user_service  = new Vector();


public  Vector 	s_user_segment=new Vector();

/**
 * The services and segments a user may be given, taken from the fetch reply; addService and
 * addSegment accept only entries found here.
 */
Vector all_service 	=new Vector();

Vector all_segment 	=new Vector();

Vector users_delete =new Vector();
 /** Constructor Method   */
	public ZenreroUser() 
	{
	}   

	/** Constructor Method With Object Name */
	public ZenreroUser(  String user_id  ) 
	{
	this.s_user_id = user_id;
	}

	/** Constructor Method With Object Name */
	public ZenreroUser(  String user_id, String user_pass,String user_type,String valid_till ) 
	{
	this.s_user_id = user_id;
	this.s_user_pass = user_pass;
	this.s_user_type = user_type;
	this.d_user_valid_till = valid_till;
	}

	/** Methods to change the Data Variables */
	public  void setUserPass(String user_pass) 
	{
	this.s_user_pass   = user_pass;
	}
	public  void setUserType(String user_type) 
	{
	this.s_user_type   = user_type;
	}
	public  void setUserMailid(String user_mailid) 
	{
	this.s_user_mailid   = user_mailid;
	}
	public  void setUserAlarmType(String user_alarm_type) 
	{
	this.s_user_alarm_type   = user_alarm_type;
	}
	public  void setUserAlarmPref(String user_alarm_pref) 
	{
	this.s_user_alarm_pref   = user_alarm_pref;
	}
	public  void setUserAlarmMode(String user_alarm_mode) 
	{
	this.s_user_alarm_mode   = user_alarm_mode;
	}
	public  void setUserRemote(String user_remote)
	{
	this.s_user_remote   = user_remote;
	}

	public  void setUserAlarmDisplay(String user_alarm_display) 
	{
	this.s_user_alarm_display   = user_alarm_display;
	}
	public void setUserSegment(Vector s_user_segment)
	{
		this.s_user_segment =s_user_segment;
	}
	public void setUserService(Vector s_user_service)
	{
		this.s_user_service =s_user_service;
	}

	/** Methods to change the Data Variables */
	public  void setUserValidTill(String user_valid_till) 
	{
	this.d_user_valid_till = user_valid_till;
	}
	public  void setUserRegDate(String user_reg_date) 
	{
	this.d_user_reg_date = user_reg_date;
	}

	/**
	 * Return the live vectors without triggering a fetch, unlike getUserService and
	 * getUserSegment.
	 */
	public  Vector sendService() 
	{
		return s_user_service;
	}

	public Vector sendSegment()
	{
		return s_user_segment;
	}
	
	/**
	 * b_isPresent is set even when getUserDetails only logged an exception, so a failed fetch is
	 * not retried by this or any other getter.
	 */
	public String getUserType() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_type == null || s_user_type.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_type;
		}
	}
 	else 
	{
		return s_user_type;
	}
	}
	
	public String getUserMailId() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_mailid == null || s_user_mailid.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_mailid;
		}
	}
 	else 
	{
		return s_user_mailid;
	}
	}
	
	public String getUserAlarmType() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_alarm_type == null || s_user_alarm_type.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_alarm_type;
		}
	}
 	else 
	{
		return s_user_alarm_type;
	}
	}
	
	public String getUserAlarmPref() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_alarm_pref == null || s_user_alarm_pref.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_alarm_pref;
		}
	}
 	else 
	{
		return s_user_alarm_pref;
	}
	}
   public String getUserAlarmMode() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_alarm_mode == null || s_user_alarm_mode.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_alarm_mode;
		}
	}
 	else 
	{
		return s_user_alarm_mode;
	}
	}
  public String getUserAlarmDisplay() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_alarm_display == null || s_user_alarm_display.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_alarm_display;
		}
	}
 	else 
	{
		return s_user_alarm_display;
	}
	}

 public String getUserValidTill() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	// Only null counts as missing here, so an empty string is returned as is; a nonzero status
	// also clears the field for later calls.
	if (d_user_valid_till == null  && i_statuscode ==0) 
	{
		return null;
	}
	
	 else
	{
	if (i_statuscode != 0) 
	{
		d_user_valid_till=null;
			return d_user_valid_till;
	}
	else 
	{
		return d_user_valid_till;
	}
	}
	} 
 public String getUserRegDate() 
	{
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	// Returns the year/month/day form built by getUserDetails, whereas getUserValidTill gives
	// month/day/year.
	if (d_user_reg_date == null  && i_statuscode ==0) 
	{
		return null;
	}
	
	 else
	{
	if (i_statuscode != 0) 
	{
		d_user_reg_date=null;
			return d_user_reg_date;
	}
	else 
	{
		return d_user_reg_date;
	}
	}
	} 

  public Vector getUserService() 
  {
	if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	// An empty vector is reported as null; a nonzero status sets the field itself to null, which
	// sendService then also returns.
	if (s_user_service.isEmpty() && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		s_user_service=null;
		return s_user_service;
	}
 	else 
	{
		return s_user_service;
	}
	
	
 }
  public Vector getUserSegment() 
  {

	if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	if (s_user_segment.isEmpty() && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		s_user_segment=null;
		return s_user_segment;
	}
 	else 
	{
		return s_user_segment;
	}
 }
  public Vector getAllService() 
  {
	if (!(b_isPresent)) 
	{
		getUserDetails();
		b_isPresent = true;
 	}
	// Empty is reported as null here, whereas getAllSegment returns its vector in every branch,
	// even when empty.
	if (all_service.isEmpty() && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		all_service=null;
		return all_service;
	}
 	else 
	{
		return all_service;
	}
	
	
 }
  public Vector getAllSegment() 
  {

	if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	if (all_segment.isEmpty() && i_statuscode ==0) 
	{
		return all_segment;
	}
	else if (i_statuscode !=0 ) 
	{
		return all_segment;
	}
 	else 
	{
		return all_segment;
	}
 }

public String getUserRemote() 
	{
		
		if (!(b_isPresent)) 
		{
			getUserDetails();
			b_isPresent = true;
 		}
	
	if ((s_user_remote == null || s_user_remote.equals("")) && i_statuscode ==0) 
	{
		return null;
	}
	else if (i_statuscode !=0 ) 
	{
		
		if (i_statuscode ==2) 
		{
			return null;
		}
		else if (i_statuscode ==1) 
		{
			return ""+i_statuscode;
		}
		else 
		{
			return s_user_remote;
		}
	}
 	else 
	{
		return s_user_remote;
	}
	}

/**
 * Works on available_mailid, which getUserDetails fills; before any fetch that vector is empty, so
 * s_user_mailid becomes an empty string. Tokens are not trimmed, so " m2" does not match "m2".
 * Example: available [m1, m2] and input "m2,m3" leave [m1], and s_user_mailid becomes "m1".
 */
public void removeMailid(String mailid)
	 {
			StringTokenizer st = new StringTokenizer(mailid,",");
				while (st.hasMoreTokens()) 
				{
				  String attribute = st.nextToken();
				if (available_mailid.contains(attribute))
					{
					available_mailid.removeElement(attribute);
					}
				}
			String s_user_mailid1="";
			for (Enumeration e = available_mailid.elements() ; e.hasMoreElements() ;) 
			{
				String var = (String)e.nextElement();
					if (s_user_mailid1 != null && !s_user_mailid1.equals("")) 
					{
					s_user_mailid1= s_user_mailid1 + "," + var;
					}
					else 
					{
					s_user_mailid1= var;
					}
			}
			s_user_mailid = s_user_mailid1;
		
		}
/**
 * Removes each character of alarm_types from the flag string, ignoring characters not present; for
 * flags "HIL" and input "IX" the result is "HL".
 */
public void removeAlarmtype(String alarm_types)
	 {
		StringBuffer sb = new StringBuffer(s_user_alarm_type);
				for (int i = 0; i <alarm_types.length() ; i++) 
				{
					for (int k = 0; k < sb.length() ; k++) 
					{
						if (alarm_types.charAt(i)==sb.charAt(k)) 
						{
							
							sb.deleteCharAt(k);

						}
					}
				}
			s_user_alarm_type = sb.toString();
		}

public void removeAlarmDisplay(String alarm_display)
	 {
		// Same character removal as removeAlarmType, applied to the display flags, e.g. the
		// default "HIL" minus "H" leaves "IL".
		StringBuffer sb = new StringBuffer(s_user_alarm_display);
				for (int i = 0; i <alarm_display.length() ; i++) 
				{
					for (int k = 0; k < sb.length() ; k++) 
					{
						if (alarm_display.charAt(i)==sb.charAt(k)) 
						{
							
							sb.deleteCharAt(k);

						}
					}
				}
			s_user_alarm_display = sb.toString();
		}

/**
 * Removes each listed service from the user's vector; entries not present are skipped, and
 * all_service is not consulted.
 */
public void removeService(Vector services)
	 {
		int size=services.size();
				for (int i = 0; i <size ; i++) 
				{
					if (s_user_service.contains(services.get(i))) 
					{
					s_user_service.removeElement(services.get(i));
					}
				}
			
		}

public void  removeSegment(Vector segments)
	 {
		int size=segments.size();
				for (int i = 0; i <size ; i++) 
				{
					if (s_user_segment.contains(segments.get(i))) 
					{
					s_user_segment.removeElement(segments.get(i));
					}
				}
		}
/**
 * Appends ids missing from available_mailid, then rewrites s_user_mailid from the whole vector in
 * order; before a fetch the vector is empty, so only the new ids remain, and input "m1,m1" yields
 * just "m1".
 */
public void addMailid(String mailid)
	 {
			StringTokenizer st = new StringTokenizer(mailid,",");
				while (st.hasMoreTokens()) 
				{
				  String attribute = st.nextToken();
				if (!available_mailid.contains(attribute))
					{

					available_mailid.addElement(attribute);
					}
				}
			String s_user_mailid1="";
			for (Enumeration e = available_mailid.elements() ; e.hasMoreElements() ;) 
			{
				String var = (String)e.nextElement();
					if (s_user_mailid1 != null && !s_user_mailid1.equals("")) 
					{
					s_user_mailid1= s_user_mailid1 + "," + var;
					}
					else 
					{
					s_user_mailid1= var;
					}
			}
			s_user_mailid = s_user_mailid1;
		}
public void addAlarmType(String alarm_types)
	 {
	int c=0;
		for (int i = 0; i <alarm_types.length() ; i++) 
		{
		c=0;
			// Appends each requested flag only when absent, e.g. "HI" plus "ILX" becomes "HILX".
			for (int k = 0; k < s_user_alarm_type.length() ; k++) 
			{
				if (alarm_types.charAt(i)==s_user_alarm_type.charAt(k)) 
				{
					c++;
				}
			}
			if (c==0) 
			{
				s_user_alarm_type +=""+ alarm_types.charAt(i);
			}
		}	
			
		}
/**
 * Same per-flag append as addAlarmType, on the display flags: the default "HIL" plus "LX" becomes
 * "HILX".
 */
public void addAlarmDisplay(String alarm_display)
	 {
	
		for (int i = 0; i <alarm_display.length() ; i++) 
		{
		int c=0;
			for (int k = 0; k < s_user_alarm_display.length() ; k++) 
			{
				if (alarm_display.charAt(i)==s_user_alarm_display.charAt(k)) 
				{
					c++;
				}
			}
			if (c==0) 
			{
				s_user_alarm_display +=""+ alarm_display.charAt(i);
			}
		}	
			
		}

/**
 * A service is added only if all_service lists it and the user lacks it, so nothing is added while
 * all_service is empty; e.g. all_service [s1, s2], user [s1], input [s2, s3] gives user [s1, s2].
 */
public void addService(Vector services)
	 {
		
		int	size=services.size();
		for (int i = 0; i <size; i++) 
		{
			if (all_service.contains(services.get(i)))
			{
				if (!(s_user_service.contains(services.get(i)))) 
				{
					s_user_service.addElement(services.get(i));
				}
			}
		}
		
	}

/**
 * Segment counterpart of addService, gated by all_segment in the same way.
 */
public void addSegment(Vector segments)
	 {

		int size=segments.size();
		for (int i = 0; i <size ; i++) 
		{
				if (all_segment.contains(segments.get(i))) 
				{
					if(!(s_user_segment.contains(segments.get(i))))
					{
						s_user_segment.addElement(segments.get(i));
					}
					
				}
			
		}
		
		}

	/**
	 * Overwrites this object's id, password and change_user_password with the arguments before the
	 * controller call; any exception is swallowed and the initial 0 is returned.
	 */
	public int changePassword(String userid,String olduserpass,String newuserpass)
	{
 		int Response	=0;
		this.s_user_id  = userid;
		this.s_user_pass	= olduserpass;
		this.change_user_password	=	newuserpass;
			try 
			{
				  EgUserController eguser = new EgUserController();
				  Response = eguser.changePassword(this.s_user_id,this.s_user_pass,this.change_user_password);  
 		}  
		catch (Exception e)
		{
		}
		
		return Response;		  			 		
	}

	/**
	* Opens an object stream on a manager reply, accepting only core and zenreRo types
	*/
	private static ObjectInputStream openManagerInput(InputStream is) throws IOException
	{
		ObjectInputStream in = new ObjectInputStream(is);
		// In the filter pattern, a ".*" entry admits classes of that package only, the ".**" entry
		// admits its subpackages too, and the final "!*" rejects every other class, so a reply
		// holding another type makes readObject throw.
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.egurkha.**;!*"));
		return in;
	}

	/**
	* This method used to get the all user details from the Manager End
	*/
	public Vector getAllUser()
		{
			String 		mgrURL = "";
			// Starts as an empty Vector, so a failed exchange returns an empty result rather than
			// null, while a null reply is returned as null.
			Vector 		AllUsers = new Vector();
			
			try
			{
				EgUserController eguser = new EgUserController();
				mgrURL = eguser.getManagerComponentURL();
				URL url = new URL(mgrURL);
				URLConnection connection = url.openConnection();
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setDefaultUseCaches(false);
			
				ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
				out.writeObject("EgUsers");
				out.close();	
				/* for getting the objects back from the manager */
				ObjectInputStream in = openManagerInput(connection.getInputStream());
				AllUsers = (Vector)in.readObject();
				in.close();
			} 
			catch (Exception emp) 
				{
					   System.out.println("getAllUser methods problem"+emp.toString());
				}
			return AllUsers;	
		}

	/** Method to get the User's Details */
	public void  getUserDetails() 
	{
	 
		String user_response = "";
		String alarm_type = "";
		String alarm_mode = "";
		String alarm_pref = "";
		String alarm_display = "";
		String mgrURL = "";
		try 
		{
			EgUserController eguser = new EgUserController();
			mgrURL = eguser.getManagerComponentURL();
			URL url = new URL(mgrURL);
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
		 
			ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
			out.writeObject("ZenreroUser");
			// The id is sent lowercased; a null s_user_id throws here and the catch only logs it,
			// leaving every field unchanged.
			out.writeObject(s_user_id.toLowerCase());
			out.close();	
		 
			ObjectInputStream in = openManagerInput(connection.getInputStream());
			Vector userinfo = (Vector) in.readObject();
			in.close();
		 
			int size = userinfo.size();
			
		// Elements 0 to 9 are strings from the id through the remote flag; a 15-element reply adds
		// the display flags at 10, and the next four hold the user's services and segments and the
		// full service and segment lists. Any other size leaves the fields as they were, but the
		// date reformatting below still runs.
		if (size ==  14 || size == 15) 
		{
		 s_user_id=(String)userinfo.get(0);
		 s_user_pass=(String)userinfo.get(1);
		 s_user_type=(String)userinfo.get(2);
		 s_user_mailid=(String)userinfo.get(3);
		 s_user_alarm_type=(String)userinfo.get(4);
		 s_user_alarm_pref=(String)userinfo.get(5);
		 s_user_alarm_mode=(String)userinfo.get(6);
		 d_user_valid_till=(String)userinfo.get(7);
		 d_user_reg_date=(String)userinfo.get(8);
		s_user_remote=(String)userinfo.get(9);
		int k=10;
		// a 15 element reply also carries the alarm display flags
		if (size==15) 
		{
				s_user_alarm_display=(String)userinfo.get(10);
				k=11;
		}
		s_user_service=(Vector)userinfo.get(k++);
 		s_user_segment= (Vector)userinfo.get(k++);
		all_service= (Vector)userinfo.get(k++);
		all_segment=(Vector)userinfo.get(k++);
		}
			// Each date is expected as year-month-day followed by a space; the text before that
			// space is split on its first and last dash, so valid-till becomes month/day/year
			// while the registration date becomes year/month/day. A value with no space or dash
			// makes substring throw, and the catch then skips everything after it, including the
			// mail id rebuild.
			int f_space = d_user_valid_till.indexOf(' ');
			int f_dash = d_user_valid_till.indexOf("-");
			int l_dash = d_user_valid_till.lastIndexOf("-");
			String year = d_user_valid_till.substring(0,f_dash);
			String month = d_user_valid_till.substring(f_dash+1,l_dash);
			String date = d_user_valid_till.substring(l_dash+1,f_space);
			d_user_valid_till=month+"/"+date+"/"+year;

			int f_space1 = d_user_reg_date.indexOf(' ');
			int f_dash1 = d_user_reg_date.indexOf("-");
			int l_dash1 = d_user_reg_date.lastIndexOf("-");

			String year1 = d_user_reg_date.substring(0,f_dash1);
			String month1 = d_user_reg_date.substring(f_dash1+1,l_dash1);
			String date1 = d_user_reg_date.substring(l_dash1+1,f_space1);
			d_user_reg_date=year1+"/"+month1+"/"+date1;
			

			// available_mailid is cleared and refilled from the comma list so the add and remove
			// mail methods start from the fetched ids.
			available_mailid.removeAllElements();
			StringTokenizer st = new StringTokenizer(s_user_mailid,",");
				while (st.hasMoreTokens()) 
				{
				  String attribute = st.nextToken();				
				available_mailid.addElement(attribute);				
				}
			
		} 
		catch (Exception e) 
		{		
			System.out.println("EXP-Get UserDetails Method "+e.toString());
		}

	}

}
