package com.eg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
Stand-in for the manager's EgUserManager servlet, which can't be had here.
It answers the library's commands at /final/servlet/EgUserManager, over http or https,
from the SQLite database named by the system property zenrero.db.url, and makes the
tables and seed rows of EgUserManager.sql that are missing when it starts.
 */
public class EgUserManager implements HttpHandler
{

  private String s_db_url = "";

  private SimpleDateFormat storedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  private SimpleDateFormat givenDateFormat = new SimpleDateFormat("MM/dd/yyyy");

  EgUserManager(String s_db_url)
  {
    this.s_db_url = s_db_url;
  }

  /**
  This method starts the manager: the port and "https" or "http" come from the arguments,
  8080 and http by default.
  */
  public static void main(String[] args) throws Exception
  {
    int i_port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    boolean b_secure = args.length > 1 && args[1].equalsIgnoreCase("https");
    start(i_port, b_secure);
    System.out.println("EgUserManager serves " + (b_secure ? "https" : "http") + " on port " + i_port);
  }

  /**
  This method makes the missing tables and seed rows, then serves the manager on the port,
  or on a free one when the port is 0.
  */
  public static HttpServer start(int i_port, boolean b_secure) throws Exception
  {
    String s_db_url = System.getProperty("zenrero.db.url", "jdbc:sqlite:zenrero.db");
    String s_seed = new String(EgUserManager.class.getResourceAsStream("EgUserManager.sql").readAllBytes(),
                               StandardCharsets.UTF_8);
    try(Connection con = DriverManager.getConnection(s_db_url); Statement st = con.createStatement())
    {
      for(String s_sql : s_seed.split(";"))
      {
        if(!s_sql.isBlank())
          st.executeUpdate(s_sql);
      }
    }

    HttpServer server;
    if(b_secure)
    {
      HttpsServer https = HttpsServer.create(new InetSocketAddress(i_port), 0);
      https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
      server = https;
    }
    else
      server = HttpServer.create(new InetSocketAddress(i_port), 0);
    server.createContext("/final/servlet/EgUserManager", new EgUserManager(s_db_url));
    server.start();
    return server;
  }

  /**
  This method makes a self-signed key with the JDK's keytool in a temporary keystore
  and returns the TLS context that serves it.
  */
  private static SSLContext selfSignedContext() throws Exception
  {
    char[] pass = "egusermanager".toCharArray();
    File keystore = File.createTempFile("egusermanager", ".p12");
    keystore.delete();
    keystore.deleteOnExit();
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "manager", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "365",
        "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", new String(pass))
        .inheritIO().start();
    if(keytool.waitFor() != 0)
      throw new IOException("keytool could not make the manager's key");

    KeyStore ks = KeyStore.getInstance("PKCS12");
    try(FileInputStream in = new FileInputStream(keystore))
    {
      ks.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext sc = SSLContext.getInstance("TLS");
    sc.init(kmf.getKeyManagers(), null, null);
    return sc;
  }

  /**
  This method reads the command and its object from the request and writes the reply object.
  */
  public void handle(HttpExchange exchange) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try(Connection con = DriverManager.getConnection(s_db_url))
    {
      ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(answer(con, (String)in.readObject(), in));
      out.close();
      exchange.sendResponseHeaders(200, bytes.size());
      exchange.getResponseBody().write(bytes.toByteArray());
    }
    catch(Exception e)
    {
      System.out.println("EXCEPTION in EgUserManager is "+e.toString());
      exchange.sendResponseHeaders(500, -1);
    }
    exchange.close();
  }

  private Object answer(Connection con, String s_command, ObjectInputStream in) throws Exception
  {
    if(s_command.equals("EgUserController"))
      return userAction(con, (Vector)in.readObject());
    if(s_command.equals("EgRoleManipulation"))
      return roleAction(con, (Vector)in.readObject());
    if(s_command.equals("EgUsers"))
      return new Vector(column(con, "SELECT user_id FROM users"));
    if(s_command.equals("ZenreroUser"))
      return userDetails(con, (String)in.readObject());
    if(s_command.equals("GetComponentDetails"))
      return column(con, "SELECT 'id=' || id || ':name=' || name FROM components ORDER BY id");
    if(s_command.equals("SelectRoleDetails"))
      return roleDetails(con, (String)in.readObject());
    if(s_command.equals("EgRolesView"))
      return column(con, "SELECT role_name FROM roles");
    throw new IOException("unknown command " + s_command);
  }

  /**
  This method logs in, or adds, modifies, removes or invalidates a user, changes its
  subscription or its password, as the last element of the vector says.
  */
  private Integer userAction(Connection con, Vector v_user) throws Exception
  {
    String s_action = (String)v_user.lastElement();
    Object s_user_id = v_user.get(0);
    if(s_action.equals("add") || s_action.equals("modify"))
    {
      Vector v_params = new Vector(v_user.subList(0, 12));
      v_params.set(3, storedDateFormat.format(givenDateFormat.parse((String)v_user.get(3))));
      v_params.set(10, String.join(",", (Vector)v_user.get(10)));
      v_params.set(11, String.join(",", (Vector)v_user.get(11)));
      if(s_action.equals("modify"))
        return update(con, "UPDATE users SET user_pass = ?2, user_type = ?3, valid_till = ?4, mailid = ?5, "
            + "alarm_type = ?6, alarm_pref = ?7, alarm_mode = ?8, alarm_display = ?9, remote = ?10, "
            + "services = ?11, segments = ?12 WHERE user_id = ?1", v_params.toArray());
      v_params.add(storedDateFormat.format(new Date()));
      return update(con, "INSERT OR IGNORE INTO users (user_id, user_pass, user_type, valid_till, mailid, "
          + "alarm_type, alarm_pref, alarm_mode, alarm_display, remote, services, segments, reg_date) "
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", v_params.toArray());
    }
    if(s_action.equals("modsub"))
      return update(con, "UPDATE users SET valid_till = ? WHERE user_id = ?",
                    storedDateFormat.format(givenDateFormat.parse((String)v_user.get(1))), s_user_id);
    if(s_action.equals("remove"))
      return update(con, "DELETE FROM users WHERE user_id = ?", s_user_id);
    if(s_action.equals("invalidate"))
      return update(con, "UPDATE users SET valid_till = ? WHERE user_id = ?",
                    storedDateFormat.format(new Date()), s_user_id);
    if(s_action.equals("changePasswd"))
      return update(con, "UPDATE users SET user_pass = ? WHERE user_id = ? AND user_pass = ?",
                    v_user.get(2), s_user_id, v_user.get(1));
    if(v_user.size() == 2)
      return column(con, "SELECT user_id FROM users WHERE user_id = ? AND user_pass = ?",
                    s_user_id, v_user.get(1)).isEmpty() ? 12 : 0;
    throw new IOException("unknown user action " + s_action);
  }

  /**
  This method adds, modifies or deletes a role, as the last element of the vector says.
  */
  private Integer roleAction(Connection con, Vector v_role) throws Exception
  {
    String s_action = (String)v_role.lastElement();
    if(s_action.equals("delete"))
      return update(con, "DELETE FROM roles WHERE role_name = ?", v_role.get(0));
    Object[] params = v_role.subList(0, 8).toArray();
    if(s_action.equals("add"))
      return update(con, "INSERT OR IGNORE INTO roles (role_name, comp_access, admin_permission, monitor_permission, "
          + "reporter_permission, admin_action, monitor_action, reporter_action) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", params);
    if(s_action.equals("modify"))
      return update(con, "UPDATE roles SET comp_access = ?2, admin_permission = ?3, monitor_permission = ?4, "
          + "reporter_permission = ?5, admin_action = ?6, monitor_action = ?7, reporter_action = ?8 "
          + "WHERE role_name = ?1", params);
    throw new IOException("unknown role action " + s_action);
  }

  /**
  This method returns the 15 fields of a user, or an empty vector for an unknown id.
  */
  private Vector userDetails(Connection con, String s_user_id) throws SQLException
  {
    Vector v_user = new Vector();
    ResultSet rs = prepare(con, "SELECT user_id, user_pass, user_type, mailid, alarm_type, alarm_pref, alarm_mode, "
        + "valid_till, reg_date, remote, alarm_display, services, segments FROM users WHERE user_id = ?", s_user_id)
        .executeQuery();
    if(rs.next())
    {
      for(int i = 1 ; i <= 11 ; i++)
        v_user.addElement(rs.getString(i));
      v_user.addElement(new Vector(Collections.list(new StringTokenizer(rs.getString(12), ","))));
      v_user.addElement(new Vector(Collections.list(new StringTokenizer(rs.getString(13), ","))));
      v_user.addElement(new Vector(column(con, "SELECT name FROM services")));
      v_user.addElement(new Vector(column(con, "SELECT name FROM segments")));
    }
    return v_user;
  }

  /**
  This method returns the name, the component access and the six permissions of a role,
  or an empty list for an unknown role.
  */
  private ArrayList roleDetails(Connection con, String s_role_name) throws SQLException
  {
    ArrayList role = new ArrayList();
    ResultSet rs = prepare(con, "SELECT role_name, comp_access, admin_permission, monitor_permission, "
        + "reporter_permission, admin_action, monitor_action, reporter_action FROM roles WHERE role_name = ?",
        s_role_name).executeQuery();
    if(rs.next())
    {
      role.add(rs.getString(1));
      role.add(rs.getString(2));
      for(int i = 3 ; i <= 8 ; i++)
        role.add(rs.getLong(i));
    }
    return role;
  }

  private static PreparedStatement prepare(Connection con, String s_sql, Object... params) throws SQLException
  {
    PreparedStatement ps = con.prepareStatement(s_sql);
    for(int i = 0 ; i < params.length ; i++)
      ps.setObject(i + 1, params[i]);
    return ps;
  }

  /**
  This method returns the first column of the rows that the query finds.
  */
  private static ArrayList column(Connection con, String s_sql, Object... params) throws SQLException
  {
    ArrayList list = new ArrayList();
    ResultSet rs = prepare(con, s_sql, params).executeQuery();
    while(rs.next())
      list.add(rs.getObject(1));
    return list;
  }

  /**
  This method runs the statement: 0 when it changed a row, else 12.
  */
  private static Integer update(Connection con, String s_sql, Object... params) throws SQLException
  {
    return prepare(con, s_sql, params).executeUpdate() > 0 ? 0 : 12;
  }
}
