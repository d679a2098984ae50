/*
 * Holds a role name with permission and action values, and fetches role and component lists from a
 * manager URL. Each request method opens a fresh connection to the URL that EgUserController
 * supplies. It writes a command string as a serialized object, and selectRoleDetails also writes
 * role_name. It then closes the output and reads back one ArrayList through a filtered
 * ObjectInputStream. Failures are printed, and the method returns whatever list it holds, which is
 * null if no reply was read.
 */
package com.zenrero.subscribermanagement;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ZenreroRole
{
	//Variable Declarations
	String 		role_name			=	"";
	/**
	 * These values are set only by the eight-argument constructor; the one-argument constructor
	 * leaves them at 0 and comp_access empty.
	 */
	long		admin_permission	=	0;
	long		monitor_permission	=	0;
	long		reporter_permission	=	0;
	long		admin_action		=	0;
	long		monitor_action		=	0;
	long		reporter_action		=	0;
	String 		comp_access			=	"";

		public ZenreroRole(String rolename)
		{
			this.role_name = rolename;
		}
		/**
		*Constructor
		*/
		public ZenreroRole(String role_name,String comp_access,
							long admin_permission,long monitor_permission,long reporter_permission,
							long admin_action, long monitor_action, long reporter_action)
		{
			this.role_name = role_name;
			this.comp_access = comp_access;
			this.admin_permission = admin_permission;
			this.monitor_permission = monitor_permission;
			this.reporter_permission = reporter_permission;
			this.admin_action = admin_action;
			this.monitor_action = monitor_action;
			this.reporter_action = reporter_action;
		}

	/**
	* Opens an object stream on a manager reply, accepting only core and zenreRo types
	*/
	private static ObjectInputStream openManagerInput(InputStream is) throws IOException
	{
		ObjectInputStream in = new ObjectInputStream(is);
		// The filter admits only java.lang, java.util and com.zenrero classes and rejects
		// everything else, so a reply holding any other type fails in readObject.
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.egurkha.**;!*"));
		return in;
	}

	/**
	* This method used to get the componentDetails
	*/
	public java.util.ArrayList getComponentDetails()
	{
		 int		i;
		 ArrayList AllComps = null;
		 String 	mgrURL="";
		 try
		  {
			// A new controller supplies the manager URL on every call; a malformed URL throws
			// here, the catch logs it, and null is returned.
			EgUserController eguser = new EgUserController();
			mgrURL = eguser.getManagerComponentURL();
			URL url = new URL(mgrURL);
			URLConnection connection = url.openConnection();
			// setDoOutput(true) is required before getOutputStream, and for an http URL it makes
			// the request a POST; setDefaultUseCaches(false) also changes the default for later
			// URLConnections, not just this one.
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
			out.writeObject("GetComponentDetails");
			// For an http URL the request body has to be complete before getInputStream, which
			// sends it and waits for the reply.
			out.close();

			ObjectInputStream in = openManagerInput(connection.getInputStream());
			 AllComps = (ArrayList)in.readObject();
			 in.close();
				// An empty list is logged and returned; a null reply makes isEmpty throw, so the
				// catch logs it and null is returned.
				if (!AllComps.isEmpty())
					{
							 int 	size = AllComps.size();
					for ( i=0;i<size;i++)
					{
						String str = (String)AllComps.get(i);
						// Entries are split on ':' into key=value pairs, e.g. "a=1:b=2" prints "a
						// 1" then "b 2"; a pair with no '=' makes substring throw, and the list
						// already read is still returned after the catch.
						StringTokenizer compTokens = new StringTokenizer(str,":");
						while (compTokens.hasMoreElements())
						{
						  String pair = (String)compTokens.nextElement();
						  int eqPosition = pair.indexOf("=");
						  String key = pair.substring(0,eqPosition);
						  String value = pair.substring(eqPosition+1);
						  System.out.println(key+"   "+value);
						}
					}
						return AllComps;

					}
					else
					{
						System.out.println("role name is not available" );
					}
		 }catch (Exception s)
		  {
				System.out.println("EXP-Get Component Details "+ s.toString());
		  }
		  return AllComps;
	}

	/**
	* This method used to get the RoleDetails
	*/
	public ArrayList selectRoleDetails()
	{
		ArrayList 		RoleDetails	= null;
		String 		mgrURL	= "";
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
			out.writeObject("SelectRoleDetails");
			// The role name follows the command as a second object.
			out.writeObject(role_name);

			out.close();

			ObjectInputStream in = openManagerInput(connection.getInputStream());
			RoleDetails = (ArrayList)in.readObject();
			in.close();

 		}catch (Exception s)
		{
			  System.out.println("EXP-Select Component Name Details "+ s.toString());
		}
		return RoleDetails;
	}


	/**
	* This method used to get the Role View Details
	*/
	public java.util.ArrayList getRolesView()
	{

		String mgrURL				=	"";
		ArrayList AllRoles			=	null;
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
			out.writeObject("EgRolesView");
			out.close();

			ObjectInputStream in = openManagerInput(connection.getInputStream());
			AllRoles = (ArrayList)in.readObject();
			in.close();


			if (!AllRoles.isEmpty())
			{
					int size = AllRoles.size();

			}
		}catch (Exception s)
		{
			System.out.println("EXP-GetRoleView "+ s.toString());
		}
		return AllRoles;
	}



 }
