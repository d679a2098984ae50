package com.zenrero.subscribermanagement;

import com.eg.EgMemCheck;
import com.eg.EgSSL;
import com.zenrero.EgUserRole;
import com.zenrero.util.EgHostnameVerifier;
import com.zenrero.util.EgX509TrustManager;

import zenrero.UserBean;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
This class consists of all the methods that are needed for Zenrero User Management.
 */
public class EgUserController
{

  /**
   * Used only by addUserDetails, for the user-limit count and the connection released in its
   * finally block.
   */
  UserBean user = new UserBean();

  SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

  Vector v_userDetails = new Vector();

  /**
   * These three fields are static, so they are shared by every instance: a connect or disconnect
   * on any controller changes the target and login state for all of them.
   */
  private static String s_mgr_url = "";

  /**
   * 6 means "not logged in". Every operation except connect returns 6 at once unless the last
   * connect stored 0 here.
   */
  private static int i_connect = 6;

  private static String s_mgr_servlet_path = "";

  /**
   * The protocol is per instance, but it only takes effect when the servlet path is built, which
   * happens in connect and modifyUserDetails.
   */
  private  String s_protocol = "http";

  URL url = null;

  /**
   * Written only by modifyRoleDetails, which keeps its last result here as well as returning it.
   */
  int i_status = 0;

  HttpURLConnection urlconn = null;


/**
This method is used to check whether the Mail ID is valid or not.
The return value is true if the Mail id is correct else it is false.
*/
  private boolean checkUserMailId(String s_user_mailid)
  {
    // A token containing '@' must contain none of these characters. '.', '-' and '_' are not in
    // the list, so they are allowed.
    String s_special = "`~!#$%^&*()+={}[]:;,\\|?\"'/<>";
    String str_arr[] = {"0","1","2","3","4","5","6","7","8","9"};
    String s_user = "";
	  // The argument may hold several addresses separated by commas, and every token must pass. An
	  // empty string gives no tokens and so returns true.
	  StringTokenizer st = new StringTokenizer(s_user_mailid,",");
    while(st.hasMoreTokens())
    {
      String s = st.nextToken();

      if(s.indexOf('@') > -1)
      {
        for(int i = 0 ; i < s_special.length();i++)
        {
          if(s.indexOf(s_special.charAt(i)) > -1)
            return false;
        }

        //the mail id must not start with a digit
        s_user = " " + s.charAt(0);

        for(int i = 0; i < str_arr.length; i++)
        {
          if(str_arr[i].equals(s_user.trim()))
            return false;
        }

        //for the leading . and Ending . and leading @ and ending @
        if(s.charAt(0) == '.' || s.charAt(s.length()-1) == '.')
          return false;
        if(s.charAt(0) == '@' || s.charAt(s.length()-1) == '@')
          return false;

        //no more than "@" sign. strictly 1 @ sign.
        int count = 0;
        // The pair checks read charAt(i+1) only when charAt(i) is '.' or '@'. The end checks above
        // keep both characters off the last position, so i+1 is always in range. Those checks must
        // stay before this loop.
        for(int i = 0; i < s.length(); i++)
        {
          if(s.charAt(i) == '@')
            count = count + 1;

          if(s.charAt(i) == '.' && s.charAt(i+1) == '.')
            return false;
          if(s.charAt(i) == '@' && s.charAt(i+1) == '@')
            return false;
          if(s.charAt(i) == '.' && s.charAt(i+1) == '@')
            return false;
          if(s.charAt(i) == '@' && s.charAt(i+1) == '.')
            return false;
        }

        // The count is checked after the loop, so a token with two '@' signs that are not adjacent
        // still reaches this line and is rejected here.
        if(count > 1)
          return false;
      }
      else
      {
        // A token without '@' must not contain any of these characters, and '.' is included.
        String s_invalidchars = "@`~!#$%^&*()+={}[]:;,.\\|?\"'/<>";
        //without an @ sign none of these characters may appear
        for(int i = 0 ; i < s_invalidchars.length(); i++)
        {
          if(s.indexOf(s_invalidchars.charAt(i)) > -1)
            return false;
        }

        // It also must not contain any ASCII letter, so only strings such as "12345" or "12-34"
        // pass this branch.
        String s_letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        for(int i = 0 ; i < s.length() ; i++)
        {
          if(s_letters.indexOf(s.charAt(i)) >= 0)
            return false;
        }
      }
    }
    return true;
  }

   /**
   This method is used to check whether the alarm type is valid or not.
   The return value is false if the alarm type is not correct else it is true.
   */
  private boolean checkUserAlarmType(String s_alarm_type)
  {
    String str_arr[] = {"H","I","L","HI","IL","HL","IH","LI","LH","ILH"
        ,"IHL","HLI","HIL","LHI","LIH"};
    boolean b_bol = false;

    for(int i = 0 ; i < str_arr.length ; i++)
    {
      // An empty string matches nothing and returns false.
      if(s_alarm_type.toUpperCase().equals(str_arr[i]))
      {
        b_bol = true;
        break;
      }
    }
    return b_bol;
  }

   /**
   This method is used to check whether the alarm preference is valid or not.
   The return value is false if the alarm preference is not correct else it is true.
   */
  private boolean checkUserAlarmPref(String s_user_alarm_pref)
  {
    String str_arr[] = {"N","C"};

    boolean b = false;

    for(int i = 0 ; i < str_arr.length ; i++ )
    {
      // The match ignores case, and callers upper-case the value before sending it.
      if(s_user_alarm_pref.toUpperCase().equals(str_arr[i]))
      {
        b = true;
        break;
      }
    }
    return b;
  }

  /**
  This method is used to check whether the alarm mode is valid or not.
  The return value is  false if the alarm mode is not correct else it is true.
  */
  private boolean checkUserAlarmMode(String s_user_alarm_mode)
  {
    String str_arr[] = {"H","T"};

    boolean b = false;

    for(int i = 0 ; i < str_arr.length ; i++ )
    {
      // The match ignores case, and callers upper-case the value before sending it.
      if(s_user_alarm_mode.toUpperCase().equals(str_arr[i]))
      {
        b = true;
        break;
      }
    }
    return b;
  }
  /**
  This method is used to check whether the remote is valid or not.
  The return value is  false if the remote is not correct else it is true.
  */
  private boolean checkUserRemote(String s_user_remote)
  {
    String str_arr[] = {"true","false"};

    boolean b = false;

    for(int i = 0 ; i < str_arr.length ; i++ )
    {
      if(s_user_remote.equals(str_arr[i]))
      {
        b = true;
        break;
      }
    }
    return b;
  }


   /**
   This method is used to check whether the compane Access is valid or not.
   The return value is false if the compane Access is not correct else it is true.
   */
  private boolean roleCompAccess(String s_comp_access)
  {
    String str_arr[] = {"y","n"};
    boolean b = false;


    for(int i = 0 ; i < str_arr.length ;i++)
    {
      // The match is case-sensitive, so callers lower-case the value before checking it.
      if(s_comp_access.equals(str_arr[i]))
      {
        b = true;
        break;
      }
    }

    return b;
  }



  /**
  This method is used to check whether the role Name is valid or not.
  The return value is false if the role Name is not correct else it is true.
  */
  private boolean roleName(String s_name)
  {
    boolean b = true;
    // This is the same character set as the mail check, so '.', '@', '-' and '_' are allowed in
    // role names.
    String s_special = "`~!#$%^&*()+={}[]:;,\\|?\"'/<>";

    for(int i = 0 ; i < s_special.length(); i++)
    {
      if(s_name.indexOf(s_special.charAt(i)) > -1)
      {
        b = false;
        break;
      }
    }
    return b;
  }

  /**
  When the protocol is https, this method installs the default SSL socket
  factory and hostname verifier used for the connections.
  */
  private void enableSSL()
  {
    // The socket factory and hostname verifier are installed as HttpsURLConnection defaults. They
    // apply to every HTTPS connection the JVM opens afterwards, not only to this class. Switching
    // back to http does not remove them.
    if(s_protocol.equalsIgnoreCase("https"))
    {
      EgSSL.getInstance();
      EgSSL.enableSSL();

     try
         {
             SSLContext sc = SSLContext.getInstance("SSL");
             sc.init(null, new TrustManager[] {new EgX509TrustManager ()}, new java.security.SecureRandom());
             HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

             HttpsURLConnection.setDefaultHostnameVerifier(new EgHostnameVerifier());

            }
         catch (Exception e)
         {
             e.printStackTrace();
         }
    }
  }

  /**
  Opens the stream that carries the status returned by the manager servlet.
  Only the classes that make up that status are accepted.
  */
  private ObjectInputStream openResponseStream(InputStream in) throws IOException
  {
    // Every servlet reply is read through this stream. Any class outside the allowed pair raises
    // InvalidClassException, which the callers' catch blocks turn into status 6.
    return new ObjectInputStream(in)
    {
      protected Class<?> resolveClass(ObjectStreamClass desc)
        throws IOException, ClassNotFoundException
      {
        String s_name = desc.getName();
        // Number must stay in the list: deserializing an Integer also resolves its superclass
        // descriptor, java.lang.Number. Without it, every reply would fail.
        if(!s_name.equals("java.lang.Integer") && !s_name.equals("java.lang.Number"))
          throw new InvalidClassException(s_name, "class not expected in servlet response");
        return super.resolveClass(desc);
      }
    };
  }

  /**
  This method connects to the EgUserManager servlet to login.
  The return value is the status returned by the servlet, or
  <pre>
  6  - If there is some technical problem.
  </pre>
  */
  public int connect(String mgr,String user_id,String pswd_word)
  {

     // The servlet reads the login vector by position: user id first, then password.
     Vector v_zenrero_conn =  new Vector();
     v_zenrero_conn.addElement(user_id);
     v_zenrero_conn.addElement(pswd_word);

     // An empty mgr makes lastIndexOf return -1, which equals length()-1. substring(0,-1) then
     // throws, and the method returns 6. A null mgr also ends in 6.
     try
     {
       //If Slash "/" comes in the end then remove it
       if(mgr.lastIndexOf("/") == mgr.length()-1)
       mgr = mgr.substring(0,mgr.length()-1);
       /*If Slash "/" comes then take the portion of the string
       After the last occurence of "/"*/
       if(mgr.indexOf("/") > 0)
           mgr = mgr.substring(mgr.lastIndexOf("/")+1);

       s_mgr_url = mgr;

       // The protocol is fixed into the path here, so useSecureConnection(true) must be called
       // before connect for https to be used.
       s_mgr_servlet_path  = s_protocol + "://"+s_mgr_url+"/final/servlet/EgUserManager";

        // Code for connecting to manager servlet
       url = new URL(s_mgr_servlet_path);
       urlconn = (HttpURLConnection)url.openConnection();
       urlconn.setDoOutput(true);
       urlconn.setUseCaches(false);
       // setDefaultUseCaches changes the default for URLConnections created later in the JVM, not
       // just for this one.
       urlconn.setDefaultUseCaches(false);


       ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                          // Every request uses the same format: a handler name string, then one
                          // Vector whose last element is usually the operation verb. The reply is
                          // a single Integer.
                          oos.writeObject("EgUserController");
                          oos.writeObject(v_zenrero_conn);
       // The output stream is closed before getInputStream so the request body is complete when
       // HttpURLConnection sends the request.
       oos.close();

       ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
         // The result goes into the shared i_connect, and only 0 unlocks the other operations.
         i_connect = ((Integer)ois.readObject()).intValue();

       ois.close();
       urlconn.disconnect();
     }
     catch(FileNotFoundException e)
     {
      // HttpURLConnection raises FileNotFoundException when the server answers with a not-found
      // status, for example when the servlet path does not exist.
      System.out.println("file not found"+e.toString());
      i_connect = 6;
     }
     catch (Exception e)
     {
       System.out.println("EXCEPTION in connect method is "+e.toString());
       e.printStackTrace();
       i_connect = 6;
     }

     return i_connect;
  }

  /**
   * This path is empty until connect runs, and disconnect clears it again.
   */
  protected String getManagerComponentURL()
  {
    return s_mgr_servlet_path;
  }

  /**
  Method that adds New User Information to Zenrero
  The return value is
  <pre>
  0 - If User Information Added.
  5 - If Registration Expired.
  6 - If there is some technical problem.
  7 - If password field is empty
  8 - If Mail ID Is empty if alarm type,mode,preference exists.
 11 - If alarm type,mode and preference are Incoreect.
 12 - If it Invalid User
 13 - If User Got Exceeded.
 </pre>
  */
  public int addUserDetails(ZenreroUser user_info)
  {
    int k = 14;
    Vector v_userDetails = new Vector();
    try
    {
      if(i_connect == 0)
      {
        // Reserved names are matched case-insensitively and checked before the empty check, so
        // "Admin" returns 12.
        if(user_info.s_user_id != null &&
           (user_info.s_user_id.toUpperCase().equals("ADMIN") ||
           user_info.s_user_id.toUpperCase().equals("SUPERMONITOR") ||
           user_info.s_user_id.toUpperCase().equals("MONITOR")))
              return 12;

        // The servlet reads the vector by index, in this order: id (lower-cased), password, type,
        // valid-till date, mail, alarm type, preference, mode, display, remote, roles, segments,
        // verb. Inserting or removing an element shifts every later field.
        if(user_info.s_user_id == null || user_info.s_user_id.equals(""))
          return 7;
        else
          v_userDetails.addElement(user_info.s_user_id.toLowerCase());


        if(user_info.s_user_pass == null || user_info.s_user_pass.equals(""))
          return 7;
        else
          v_userDetails.addElement(user_info.s_user_pass);

        if(user_info.s_user_type == null || user_info.s_user_type.equals(""))
          return 7;
        else
          v_userDetails.addElement(user_info.s_user_type);


        // The date must be MM/dd/yyyy. A string that is too short or not numeric throws inside
        // checkSubscriptionTime, so the caller gets 6 rather than 5.
        if (user_info.d_user_valid_till == null || user_info.d_user_valid_till.equals("") ||
                   !checkSubscriptionTime(user_info.d_user_valid_till))
          return 5;
        else
          v_userDetails.addElement(user_info.d_user_valid_till);

        // A mail address is required as soon as any of alarm type, preference or mode is set.
        if(((user_info.s_user_alarm_type != null && !user_info.s_user_alarm_type.equals("")) ||
         (user_info.s_user_alarm_pref != null && !user_info.s_user_alarm_pref.equals("")) ||
         (user_info.s_user_alarm_mode != null && !user_info.s_user_alarm_mode.equals(""))) &&
         (user_info.s_user_mailid == null || user_info.s_user_mailid.equals("")))
          return 8;


        // Empty optional fields are still sent as "" to keep the positions of the later elements.
        if(user_info.s_user_mailid == null || user_info.s_user_mailid.equals(""))
          v_userDetails.addElement("");
        else if(user_info.s_user_mailid != null && checkUserMailId(user_info.s_user_mailid))
          v_userDetails.addElement(user_info.s_user_mailid);
        else
          return 11;

        if(user_info.s_user_alarm_type == null || user_info.s_user_alarm_type.equals(""))
          v_userDetails.addElement("");
        else if(user_info.s_user_alarm_type != null && checkUserAlarmType(user_info.s_user_alarm_type))
          v_userDetails.addElement(user_info.s_user_alarm_type.toUpperCase());
        else
          return 11;

        if(user_info.s_user_alarm_pref == null || user_info.s_user_alarm_pref.equals(""))
          v_userDetails.addElement("");
        else if(user_info.s_user_alarm_pref != null && checkUserAlarmPref(user_info.s_user_alarm_pref))
          v_userDetails.addElement(user_info.s_user_alarm_pref.toUpperCase());
        else
          return 11;

        if(user_info.s_user_alarm_mode == null || user_info.s_user_alarm_mode.equals(""))
          v_userDetails.addElement("");
        else if(user_info.s_user_alarm_mode != null && checkUserAlarmMode(user_info.s_user_alarm_mode))
          v_userDetails.addElement(user_info.s_user_alarm_mode.toUpperCase());
        else
          return 11;

        if(user_info.s_user_alarm_display.equals(""))
          v_userDetails.addElement(user_info.s_user_alarm_display);
        else if( user_info.s_user_alarm_display != null && checkUserAlarmType(user_info.s_user_alarm_display))
          v_userDetails.addElement(user_info.s_user_alarm_display.toUpperCase());
        else
          return 11;

	      if (user_info.s_user_remote == null || user_info.s_user_remote.equals(""))
           return 11;
	      else
           v_userDetails.addElement(user_info.s_user_remote);



        // Roles and segments are sent as nested vectors, followed by the verb "add".
        Vector v_role = new Vector();
        Vector v_segment = new Vector();
        v_role = user_info.sendService();
        v_segment = user_info.sendSegment();
        v_userDetails.addElement(v_role);
        v_userDetails.addElement(v_segment);
        v_userDetails.addElement("add");

        //code to check the user limit.
        user.setConnection();
        boolean bol = false;
        EgMemCheck oMemCheck = new EgMemCheck();
        oMemCheck.getMemory();

        // -1 is treated as "no limit". Otherwise the current count must be below memUsers, or 13
        // is returned without contacting the servlet.
        if(oMemCheck.memUsers == -1 || oMemCheck.memUsers > user.monUserCount())
          bol = true;

        if(bol)
        {
          url = new URL(s_mgr_servlet_path);
          urlconn = (HttpURLConnection)url.openConnection();
          urlconn.setDoOutput(true);
          urlconn.setUseCaches(false);
          urlconn.setDefaultUseCaches(false);

          ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
          oos.writeObject("EgUserController");
          oos.writeObject(v_userDetails);
          oos.close();

          ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
            k = ((Integer)ois.readObject()).intValue();

          ois.close();
          urlconn.disconnect();
        }
        else
          k = 13;
      }
      else
        k = 6;
    }
    catch(Exception e)
    {
      System.out.println("EXCEPTION in addUserDetails method is "+e.toString());
      e.printStackTrace();
      k = 6;
    }
    finally
    {
      user.releaseConnection(false);
    }
    return k;
  }

    /**
    This method modifies the user information to Eurkha
    The return is
    <pre>
    0 - If User Information Modified.
    5 - If Registration Expired.
    6 - If there is some technical problem.
    7 - If password field is empty
    8 - If Mail ID Is empty if alarm type,mode,preference exists.
    11 - If alarm type,mode and preference are Incoreect.
    12 - If it Invalid User
    </pre>
    */
    public int modifyUserDetails( ZenreroUser user_info)
    {
      // This uses the same checks and element order as addUserDetails, with the verb "modify" and
      // no user-limit check.
      int k = 0;
        Vector v_userDetails = new Vector();
        try
        {
          if(i_connect == 0)
          {
            if(user_info.s_user_id != null &&
               (user_info.s_user_id.toUpperCase().equals("ADMIN") ||
               user_info.s_user_id.toUpperCase().equals("SUPERMONITOR") ||
               user_info.s_user_id.toUpperCase().equals("MONITOR")))
                  return 12;

            if  (user_info.s_user_id == null || user_info.s_user_id.equals(""))
		           return 7;
            else
              v_userDetails.addElement(user_info.s_user_id.toLowerCase());


            if (user_info.s_user_pass == null || user_info.s_user_pass.equals(""))
               return 7;
            else
              v_userDetails.addElement(user_info.s_user_pass);

            if (user_info.s_user_type == null || user_info.s_user_type.equals(""))
              return 7;
            else
              v_userDetails.addElement(user_info.s_user_type);


            if (user_info.d_user_valid_till == null || user_info.d_user_valid_till.equals("") ||
               !checkSubscriptionTime(user_info.d_user_valid_till))
              return 5;
            else
              v_userDetails.addElement(user_info.d_user_valid_till);

            if(((user_info.s_user_alarm_type != null && !user_info.s_user_alarm_type.equals("")) ||
            (user_info.s_user_alarm_pref != null && !user_info.s_user_alarm_pref.equals("")) ||
            (user_info.s_user_alarm_mode != null && !user_info.s_user_alarm_mode.equals(""))) &&
            (user_info.s_user_mailid == null || user_info.s_user_mailid.equals("")))
              return 8;


            if(user_info.s_user_mailid == null || user_info.s_user_mailid.equals(""))
              v_userDetails.addElement("");
            else if(user_info.s_user_mailid != null && checkUserMailId(user_info.s_user_mailid))
              v_userDetails.addElement(user_info.s_user_mailid);
            else
              return 11;

            if(user_info.s_user_alarm_type == null || user_info.s_user_alarm_type.equals(""))
              v_userDetails.addElement("");
            else if(user_info.s_user_alarm_type != null &&
            checkUserAlarmType(user_info.s_user_alarm_type))
              v_userDetails.addElement(user_info.s_user_alarm_type.toUpperCase());
            else
              return 11;

            if(user_info.s_user_alarm_pref == null || user_info.s_user_alarm_pref.equals(""))
              v_userDetails.addElement("");
            else if(user_info.s_user_alarm_pref != null &&
            checkUserAlarmPref(user_info.s_user_alarm_pref))
              v_userDetails.addElement(user_info.s_user_alarm_pref.toUpperCase());
            else
              return 11;

            if(user_info.s_user_alarm_mode == null || user_info.s_user_alarm_mode.equals(""))
              v_userDetails.addElement("");
            else if(user_info.s_user_alarm_mode != null && checkUserAlarmMode(user_info.s_user_alarm_mode))
              v_userDetails.addElement(user_info.s_user_alarm_mode.toUpperCase());
            else
              return 11;

            if(user_info.s_user_alarm_display.equals(""))
              v_userDetails.addElement(user_info.s_user_alarm_display);
            else if( user_info.s_user_alarm_display != null && checkUserAlarmType(user_info.s_user_alarm_display))
              v_userDetails.addElement(user_info.s_user_alarm_display.toUpperCase());
            else
              return 11;

	          if (user_info.s_user_remote == null || user_info.s_user_remote.equals(""))
               return 11;
            else
              v_userDetails.addElement(user_info.s_user_remote);


            Vector v_role = new Vector();
            Vector v_segment = new Vector();
            v_role = user_info.sendService();
            v_segment = user_info.sendSegment();
            v_userDetails.addElement(v_role);
            v_userDetails.addElement(v_segment);
            v_userDetails.addElement("modify");

                /* Code for connecting to manager servlet */
              s_mgr_servlet_path  = s_protocol + "://"+s_mgr_url+"/final/servlet/EgUserManager";
              // Unlike the other operations, this one rebuilds the path just above with the
              // current protocol, so a protocol change made after connect applies here.
              url = new URL(s_mgr_servlet_path);
              urlconn = (HttpURLConnection)url.openConnection();
              urlconn.setDoOutput(true);
              urlconn.setUseCaches(false);
              urlconn.setDefaultUseCaches(false);

              ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                                 oos.writeObject("EgUserController");
                                 oos.writeObject(v_userDetails);
              oos.close();

              ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
                k = ((Integer)ois.readObject()).intValue();

              ois.close();
              urlconn.disconnect();
          }
          else
            k = 6;
        }
        catch(Exception e)
        {
          System.out.println("EXCEPTION in modifyUserDetails is "+e.toString());
          e.printStackTrace();
          k = 6;
        }
        finally
        {

        }
        return k;
    }

    /**
    Method that Modifies the user subscription time.
    The return is
    <pre>
     0 - If Subscription Time Modified.
     5 - If Registration Expired.
     6 - If there is some technical problem.
    12 - If it Invalid User
    </pre>
    */
    public int modifyUserSubscription( ZenreroUser user_info)
    {
      // Only the lower-cased id, the new valid-till date and "modsub" are sent. The date rules are
      // the same as in addUserDetails.
      int k = 0;
        Vector v_userDetails = new Vector();
        try
        {
          if(i_connect == 0)
          {
            if(user_info.s_user_id != null &&
               (user_info.s_user_id.toUpperCase().equals("ADMIN") ||
               user_info.s_user_id.toUpperCase().equals("SUPERMONITOR") ||
               user_info.s_user_id.toUpperCase().equals("MONITOR")))
                  return 12;

            if  (user_info.s_user_id == null || user_info.s_user_id.equals(""))
		          return 7;
            else
              v_userDetails.addElement(user_info.s_user_id.toLowerCase());


            if (user_info.d_user_valid_till == null || user_info.d_user_valid_till.equals("") ||
               !checkSubscriptionTime(user_info.d_user_valid_till))
              return 5;
            else
              v_userDetails.addElement(user_info.d_user_valid_till);


            v_userDetails.addElement("modsub");

                /* Code for connecting to manager servlet */
              url = new URL(s_mgr_servlet_path);
              urlconn = (HttpURLConnection)url.openConnection();
              urlconn.setDoOutput(true);
              urlconn.setUseCaches(false);
              urlconn.setDefaultUseCaches(false);

              ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                                 oos.writeObject("EgUserController");
                                 oos.writeObject(v_userDetails);
              oos.close();

              ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
                k = ((Integer)ois.readObject()).intValue();

              ois.close();
              urlconn.disconnect();
          }
          else
            k = 6;
        }
        catch(Exception e)
        {
          System.out.println("EXCEPTION in modifyUserSubscription method is "+e.toString());
          e.printStackTrace();
          k = 6;
        }
        finally
        {

        }
        return k;
    }

    /**
    Method that Removes the User Information
    The return is
    <pre>
     0 - If Remove User Information
     6 - If there is some technical problem.
    12 - If it Invalid User
    </pre>
    */
    public int removeUser(ZenreroUser user_info)
    {
      int k = 0;
      Vector v_removeuser = new Vector();
      try
      {
        if(i_connect == 0)
        {
          if(user_info.s_user_id != null &&
             (user_info.s_user_id.toUpperCase().equals("ADMIN") ||
             user_info.s_user_id.toUpperCase().equals("SUPERMONITOR") ||
             user_info.s_user_id.toUpperCase().equals("MONITOR")))
                return 12;

          if(user_info.s_user_id == null || user_info.s_user_id.equals(""))
		        return 7;
          else
            v_removeuser.addElement(user_info.s_user_id.toLowerCase());

          // The servlet receives the lower-cased id followed by the verb "remove".
          v_removeuser.addElement("remove");

          url = new URL(s_mgr_servlet_path);
          urlconn = (HttpURLConnection)url.openConnection();
          urlconn.setDoOutput(true);
          urlconn.setUseCaches(false);
          urlconn.setDefaultUseCaches(false);

          ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                             oos.writeObject("EgUserController");
                             oos.writeObject(v_removeuser);
          oos.close();

          ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
            k = ((Integer)ois.readObject()).intValue();

          ois.close();
          urlconn.disconnect();
        }
        else
          k = 6;
      }
      catch(Exception e)
      {
        System.out.println("EXCEPTION in removeUser method is "+e.toString());
        e.printStackTrace();
        k = 6;
      }
      finally
      {
      }
      return k;
    }


/**
    Method that Invalidates the User Information
    The return is
    <pre>
     0 - If Invalidate User Information.
     6 - If there is some technical problem.
    12 - If it Invalid User
    </pre>
*/
    public int invalidateUser(ZenreroUser user_info)
    {
      int k = 0;
      Vector v_removeuser = new Vector();
      try
      {
        if(i_connect == 0)
        {
          if(user_info.s_user_id != null && user_info.s_user_id.equals(""))
		        return 12;
          else
            v_removeuser.addElement(user_info.s_user_id.toLowerCase());

          // The servlet receives the lower-cased id followed by the verb "invalidate".
          v_removeuser.addElement("invalidate");

          url = new URL(s_mgr_servlet_path);
          urlconn = (HttpURLConnection)url.openConnection();
          urlconn.setDoOutput(true);
          urlconn.setUseCaches(false);
          urlconn.setDefaultUseCaches(false);


          ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                             oos.writeObject("EgUserController");
                             oos.writeObject(v_removeuser);
          oos.close();

          ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
            k = ((Integer)ois.readObject()).intValue();

          ois.close();
          urlconn.disconnect();
        }
        else
          k = 6;
      }
      catch(Exception e)
      {
        System.out.println("EXCEPTION in invalidateUser method is "+e.toString());
        e.printStackTrace();
        k = 6;
      }
      finally
      {

      }
      return k;
    }

    /**
    Method that Change's the Password of the user.
    The return is
    <pre>
    0 - If Password Changed
    6 - If there is some technical problem.
    12 - If it Invalid User
    </pre>
    */
    public int changePassword(String s_user_id,String s_old_passwrd,
                                String s_new_passwrd)
    {
      int k = 0;
      Vector v_changepasswrd = new Vector();
      try
      {
        if(i_connect == 0)
        {

          if(s_user_id != null && s_user_id.equals(""))
		          return 12;
          else
            v_changepasswrd.addElement(s_user_id.toLowerCase());

          if(s_old_passwrd != null && s_old_passwrd.equals(""))
		          return 12;
          else
            v_changepasswrd.addElement(s_old_passwrd);

          if(s_new_passwrd != null && s_new_passwrd.equals(""))
		        return 12;
          else
            v_changepasswrd.addElement(s_new_passwrd);

          // The element order is id (lower-cased), old password, new password, verb.
          v_changepasswrd.addElement("changePasswd");

          url = new URL(s_mgr_servlet_path);
          urlconn = (HttpURLConnection)url.openConnection();
          urlconn.setDoOutput(true);
          urlconn.setUseCaches(false);
          urlconn.setDefaultUseCaches(false);


          ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                             oos.writeObject("EgUserController");
                             oos.writeObject(v_changepasswrd);
          oos.close();

          ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
            k = ((Integer)ois.readObject()).intValue();

          ois.close();
          urlconn.disconnect();
        }
        else
          k = 6;
      }
      catch(Exception e)
      {
        System.out.println("EXCEPTION in invalidateUser method is "+e.toString());
        e.printStackTrace();
        k = 6;
      }
      finally
      {

      }
      return k;
    }


    /**
  Method that adds New Role Information to Zenrero
  The return value is
  <pre>
  0 - If Role Information Added.
  6 - If there is some technical problem.
  7 - If the role name is empty or the component access is incorrect.
  8 - If no permission is set.
 12 - If it Invalid Role
 </pre>
  */
   public int addRoleDetails(ZenreroRole obj)
    {
      int k = 0;
      Vector v_addrole = new Vector();
      try
      {
        if(i_connect == 0)
        {
          // isRoleNotDefault returning false marks a default role, and default roles cannot be
          // added.
          if(obj.role_name != null && !EgUserRole.isRoleNotDefault(obj.role_name))
                return 12;

          if(obj.role_name == null || obj.role_name.equals(""))
		        return 7;
          else
            v_addrole.addElement(obj.role_name.toLowerCase());

          // The check lower-cases the value, but the value is sent in its original case.
          if(obj.role_name.equals("") || !roleCompAccess(obj.comp_access.toLowerCase()))
		        return 7;
          else
            v_addrole.addElement(obj.comp_access);

          // At least one of the three permission values must be non-zero. The three action values
          // are not checked.
          if((obj.admin_permission == 0) && (obj.monitor_permission == 0) && (obj.reporter_permission == 0))
		        return 8;
          else
          {
            // The six values are sent as Long, in this order: permissions admin, monitor,
            // reporter, then actions admin, monitor, reporter.
            v_addrole.addElement(new Long(obj.admin_permission));
            v_addrole.addElement(new Long(obj.monitor_permission));
            v_addrole.addElement(new Long(obj.reporter_permission));
            v_addrole.addElement(new Long(obj.admin_action));
            v_addrole.addElement(new Long(obj.monitor_action));
            v_addrole.addElement(new Long(obj.reporter_action));
            v_addrole.addElement("add");
          }

          url = new URL(s_mgr_servlet_path);
          urlconn = (HttpURLConnection)url.openConnection();
          urlconn.setDoOutput(true);
          urlconn.setUseCaches(false);
          urlconn.setDefaultUseCaches(false);


          ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                             // Role requests go to the "EgRoleManipulation" handler, not
                             // "EgUserController".
                             oos.writeObject("EgRoleManipulation");
                             oos.writeObject(v_addrole);
          oos.close();

          ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
            k = ((Integer)ois.readObject()).intValue();

          ois.close();
          urlconn.disconnect();
        }
        else
          k = 6;
      }
      catch(Exception e)
      {
        System.out.println("EXCEPTION in Add UserRole method is "+e.toString());
        e.printStackTrace();
        k = 6;
      }
      finally
      {
      }
      return k;
    }


    /**
    Method that Modify's the Roles
    The return is
    <pre>
     0 - If Role Modified
     6 - If there is some technical problem.
    12 - If it Invalid User
    </pre>
    */
    public int modifyRoleDetails( ZenreroRole user_role)
    {
      int k = 0;
      Vector v_role = new Vector();
      try
      {
        if (i_connect == 0)
        {
          if(user_role.role_name != null  && roleName(user_role.role_name) &&
             !EgUserRole.isRoleNotDefault(user_role.role_name))
              {
                i_status = 12;
                return i_status;
              }

          if(user_role.role_name == null || user_role.role_name.equals(""))
          {
            i_status = 7;
            return i_status;
          }
          else
            v_role.addElement(user_role.role_name.toLowerCase());

          if(user_role.role_name.equals("") || !roleCompAccess(user_role.comp_access.toLowerCase()))
          {
            i_status = 7;
            return i_status;
          }
          else
            v_role.addElement(user_role.comp_access);

          if(user_role.admin_permission == 0 && user_role.monitor_permission ==0 &&
             user_role.reporter_permission == 0)
          {
            i_status = 8;
            return i_status;
          }
          else
          {
              v_role.addElement(new Long(user_role.admin_permission));
              v_role.addElement(new Long(user_role.monitor_permission));
              v_role.addElement(new Long(user_role.reporter_permission));
              v_role.addElement(new Long(user_role.admin_action));
              v_role.addElement(new Long(user_role.monitor_action));
              v_role.addElement(new Long(user_role.reporter_action));
              v_role.addElement("modify");
          }
                /* Code for connecting to manager servlet */
          url = new URL(s_mgr_servlet_path);
          urlconn = (HttpURLConnection)url.openConnection();
          urlconn.setDoOutput(true);
          urlconn.setUseCaches(false);
          urlconn.setDefaultUseCaches(false);

          ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                             // This uses the same role handler and element order as
                             // addRoleDetails, with the verb "modify".
                             oos.writeObject("EgRoleManipulation");
                             oos.writeObject(v_role);
          oos.close();

          ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
            i_status = ((Integer)ois.readObject()).intValue();

          ois.close();
          urlconn.disconnect();
        }
        else
          i_status = 6;
      }
      catch(Exception e)
      {
        System.out.println("EXCEPTION in ModifyUser Role method is "+e.toString());
        e.printStackTrace();
        return 6;
      }
      finally
      {

      }
      return i_status;
    }

    /**
  Method that Deletes the User Role
  The return is
  <pre>
   0 - If it Susscess Full
   6 - If there is some technical problem.
  12 - If it Invalid User Role
  </pre>
*/
  public int deleteRole(ZenreroRole obj)
  {
    int k = 0;
    Vector v_delrole = new Vector();
    try
    {
      if(i_connect == 0)
      {
        //default roles cannot be deleted.
        boolean b_exists = EgUserRole.isRoleNotDefault(obj.role_name);

        if(obj.role_name != null && !b_exists)
             return 12;

        if(obj.role_name == null || obj.role_name.equals(""))
		      return 7;
        else
          v_delrole.addElement(obj.role_name.toLowerCase());

        // The servlet receives the lower-cased role name followed by the verb "delete".
        v_delrole.addElement("delete");

        url = new URL(s_mgr_servlet_path);
        urlconn = (HttpURLConnection)url.openConnection();
        urlconn.setDoOutput(true);
        urlconn.setUseCaches(false);
        urlconn.setDefaultUseCaches(false);


        ObjectOutputStream oos = new ObjectOutputStream(urlconn.getOutputStream());
                           oos.writeObject("EgRoleManipulation");
                           oos.writeObject(v_delrole);
        oos.close();

        ObjectInputStream ois = openResponseStream(urlconn.getInputStream());
          k = ((Integer)ois.readObject()).intValue();

        ois.close();
        urlconn.disconnect();
      }
      else
        k = 6;
    }
    catch (Exception e)
    {
      System.out.println("EXCEPTION in DeleteUserRole method is "+e.toString());
      e.printStackTrace();
      k = 6;
    }
    finally
    {
		}
    return k;
    }






    /**
    This method is used to check whether the Time is Currect or not.
    If the date is correct it is returns true else it returns false
    */
    public boolean checkSubscriptionTime(String s_sub_time)
    {
	  	// The input is read by position as MM/dd/yyyy: month from 0-2, day from 3-5, year from 6
	  	// to the end. It passes only if it is a real calendar day strictly after today. For
	  	// example, if today is 03/10/2025, then 03/10/2025 fails and 03/11/2025 passes.
	  	int i_day_cnt=0;
      boolean b_return;
  		Date dt_current_date = new Date();
      // Today is formatted with the same pattern, so the same substring positions apply to it.
      String str_date_to_check = dateFormat.format(dt_current_date);

      String str_month_current = str_date_to_check.substring(0,2);
      String str_day_current = str_date_to_check.substring(3,5);
      int i_day =0;
      int i_month=0;

      int i_year_current = Integer.parseInt(str_date_to_check.substring(6,str_date_to_check.length()));
      int i_month_current = Integer.parseInt(str_month_current);
      int i_day_current = Integer.parseInt(str_day_current);
      String str_month_user = s_sub_time.substring(0,2);
      String str_day_user = s_sub_time.substring(3,5);
      int i_year_user = Integer.parseInt(s_sub_time.substring(6,s_sub_time.length()));
      i_month = Integer.parseInt(str_month_user);
      i_day = Integer.parseInt(str_day_user);

      // Gregorian leap rule: 2024 and 2000 give February 29 days, while 1900 gives 28.
      if(((i_month == 2)&&((i_year_user%4) == 0) && (i_year_user%100) != 0)||
	          ((i_month == 2)&&((i_year_user%400) == 0)))
            i_day_cnt = 29;
      else if(i_month == 2)
            i_day_cnt = 28;
      if((i_month == 1)||(i_month == 3)||(i_month == 5)||
          (i_month == 7)||(i_month == 8)||(i_month == 10)||
          (i_month == 12))
            i_day_cnt = 31;
      if((i_month == 4)||(i_month== 6)||(i_month == 9)||(i_month == 11))
		        i_day_cnt = 30;
      // Years above 9999 are rejected whatever the month and day.
      if (i_year_user <= 9999)
      {
        if(i_year_user > i_year_current)
        {
      		if (i_month <= 12 && i_day_cnt>=i_day)
    			    b_return = true;
        		else
                b_return = false;
        }
        else if ( i_year_user == i_year_current)
        {
          // Within the current year, the date must be in a later month, or in the same month on a
          // later day.
          if((i_month <=12)&&(i_month >i_month_current) && (i_day_cnt >= i_day))
            b_return = true;
          else if((i_month == i_month_current)&&( i_day_cnt >= i_day)&& (i_day > i_day_current))
                  b_return = true;
          else
                b_return = false;
        }
        else
          b_return = false;
      }
      else
    	  b_return = false;
      return  b_return;
    }


    /**
    Method for disconnecting from ZenreroUserController
    */
    public void disconnect()
    {
      // These fields are static, so this logs out every instance: afterwards all operations return
      // 6 until connect succeeds again.
      s_mgr_url = "";
      s_mgr_servlet_path = "";
      i_connect = 6;
    }

    /**
     * Call this before connect. The https choice enables SSL at once, but the servlet path only
     * picks up the new protocol when connect (or modifyUserDetails) rebuilds it.
     */
    public void useSecureConnection(boolean flag)
    {
      if (flag)
      {
       s_protocol = "https";
       enableSSL();
      }
      else
      {
       s_protocol = "http";
      }
    }
}
