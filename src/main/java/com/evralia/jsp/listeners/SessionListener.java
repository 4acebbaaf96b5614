package com.evralia.jsp.listeners;

import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * This class is a session listener. It is used to hold a global list of all current sessions.
 */


public final class SessionListener implements ServletContextListener, HttpSessionAttributeListener, HttpSessionListener {

  /**
   * Set in contextInitialized and cleared in contextDestroyed. The session handlers rely on the
   * container calling contextInitialized first.
   */
  private ServletContext context = null;

  /**
   * Event handler for attribute added in session; not implemented.
   */
  public void attributeAdded(HttpSessionBindingEvent event) {
  }

  /**
   * Event handler for attribute removed from session; not implemented.
   */
  public void attributeRemoved(HttpSessionBindingEvent event) {
  }

  /**
   * Event handler for attribute replaced in session; not implemented.
   */
  public void attributeReplaced(HttpSessionBindingEvent event) {
  }

  /**
   * Event handler for context destroyed event. Removes context objects for session list, current session count and
   * maximum session count.
   */
  public void contextDestroyed(ServletContextEvent event) {
    // Removing the attributes leaves no session references in application scope after shutdown.
    context.removeAttribute("SESSIONS");
    context.removeAttribute("SESSIONCOUNT");
    context.removeAttribute("SESSIONMAX");
    context = null;
  }

  /**
   * Event handler for context initialized event. Creates context objects for session list, current session count and
   * maximum session count. These objects are accessible in servlets and JSPs as
   * application.getAttribute("SESSIONS") etc.
   */
  public void contextInitialized(ServletContextEvent event) {
    // Other code reads the attribute names SESSIONS, SESSIONCOUNT and SESSIONMAX, so renaming them
    // breaks those readers.
    context = event.getServletContext();

		// Create new hashtable for storing sessions
    context.setAttribute("SESSIONS", new Hashtable());

		// Create integer object for storing current number of sessions
    context.setAttribute("SESSIONCOUNT", new Integer(0));

		// Create integer object for storing maximum number of sessions
    context.setAttribute("SESSIONMAX", new Integer(0));
  }

  /**
   * Event handler for session created event. Adds current session to session list in context. Increases session count.
   * Adjusts session max value.
   */
  public void sessionCreated(HttpSessionEvent event) {
    // Sessions are stored by id, so a second event with the same id replaces the entry, but the
    // count still rises. Integer is immutable, so a new object is stored on every change.
    Integer countInteger = null;
		// current number of sessions
    int count = 0;
		// maximum number of sessions
    int max = 0;

		// Add session to session list
    ((Hashtable) context.getAttribute("SESSIONS")).put(event.getSession().getId(), event.getSession());

		// Get count object
    countInteger = (Integer) context.getAttribute("SESSIONCOUNT");

		// Add one to the present count
    count = countInteger.intValue() + 1;

		// Store new count in context
    context.setAttribute("SESSIONCOUNT", new Integer(count));

		// Get maximum object
    max = ((Integer) context.getAttribute("SESSIONMAX")).intValue();

		// If sessions count greater than maximum, update
    if (count > max) {
      // SESSIONMAX is a high-water mark. Counts of 1, 2, 3 and then back to 1 leave it at 3.
      context.setAttribute("SESSIONMAX", new Integer(count));
    }
  }

  /**
   * Event handler for session destroyed event. Removes current session from session list in context. Removes session from
   * session count. Does NOT adjust maximum session count, if you wish to reset maximum session count you must kill and
   * restart the application.
   */
  public void sessionDestroyed(HttpSessionEvent event) {
    // The count drops even if the id was not in the table. SESSIONMAX is not lowered.
    Integer countInteger = null;
		// current number of sessions
    int count = 0;

		// Remove session from session list
    ((Hashtable) context.getAttribute("SESSIONS")).remove(event.getSession().getId());

		// Get count object
    countInteger = (Integer) context.getAttribute("SESSIONCOUNT");

		// Subtract one from the present count
    count = countInteger.intValue() - 1;

		// Store new count in context
    context.setAttribute("SESSIONCOUNT", new Integer(count));
  }

}
