package com.evralia.base.mail;

import com.evralia.base.exceptions.StandardException;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Class for SMTP-Mailing
 */
public class Mail {
	
	Session session        = null;
	Store store            = null;
	/**
	 * Together with msgCounter this forms a cursor. read() fills msgs, next() moves msgCounter,
	 * and getContent() and delete() act on msgs[msgCounter].
	 */
	Message[] msgs=new Message[0];
	boolean isConnected	= false;
	String host="";
	String user="";
	String password="";
	/**
	 * These statics are shared by all instances. When url is set, it takes precedence over
	 * protocol in connect.
	 */
	static String protocol = "pop3";
	static String mbox     = "INBOX";
	static String url      = null;
	static int port        = -1;	
	int msgCounter=0;
	Folder inFolder;
	Folder folder;
	String errorMessage="";
	
    public static final String MAIL_READ ="READ";
    public static final String MAIL_WRITE ="WRITE";
	
	/**
	 * Create AuthImple class for smtp autentification
	 */
    public class AuthImpl extends Authenticator{
        public String user="";
        public String pw="";	
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(user, pw);
        }        
    }
    /**
     * Send a single message
     * @param from the sender
     * @param to the recipient
     * @param cc the CC recipient
     * @param bcc the BCC recipient
     * @param subject the message subject
     * @param body the body of the message
     * @param host the SMTP host
     * @param isHTML true if the body is HTML
     * @throws Exception
     */
    public void send(String from, String to, String cc,String bcc, String subject, String body, String host,boolean isHTML)
	throws Exception {
    	String[] ato=null;
    	String[] acc=null;
    	String[] abcc=null;
    	
    	// An empty or null address leaves the array null, so that header is never set.
    	if(!"".equals(to) && to!=null){
    		ato=new String[1];
    		ato[0]=to;
    	}
    	
    	if(!"".equals(cc) && cc!=null){
    		acc=new String[1];
    		acc[0]=cc;
    	}   
    	
    	if(!"".equals(bcc) && bcc!=null){
    		abcc=new String[1];
    		abcc[0]=bcc;
    	}     	
    	
    	send(from, ato, acc,abcc, subject,body, host,null,isHTML);
    }
    /**
     * Send a single message
     * @param from the sender
     * @param to array of recipients
     * @param cc the CC array of recipients
     * @param bcc the BCC array of recipients
     * @param subject the message subject
     * @param body the body message
     * @param host the SMTP host
     * @param attachments array with message attachments
     * @param isHTML true if the body is HTML
     * @throws Exception
     */
    public void send(String from, String[] to,String[] cc,String[] bcc, String subject, String body, String host,File[] attachments,boolean isHTML)
	throws Exception {
    	// Connects only on the first send. isConnected stays true afterwards, so a host passed to
    	// later calls is not used.
    	if(!isConnected){
    		this.connect(host,Mail.MAIL_WRITE);
    	}
        Message msg = new MimeMessage(session);
        
        // set the from and to address
       
        msg.setFrom(new InternetAddress(from));
         
        if(to!=null){
	        InternetAddress[] address = new InternetAddress[to.length];
	        for(int i=0;i<to.length;i++){
	        	address[i] = new InternetAddress(to[i]);
	        }
	        msg.setRecipients(Message.RecipientType.TO, address);
        }
         
        if(cc!=null){
	        InternetAddress[] address = new InternetAddress[cc.length];
	        for(int i=0;i<cc.length;i++){
	        	address[i] = new InternetAddress(cc[i]);
	        }        
	        msg.setRecipients(Message.RecipientType.CC, address);
        }    
         
        if(bcc!=null){
	        InternetAddress[] address = new InternetAddress[bcc.length];
	        for(int i=0;i<bcc.length;i++){
	        	address[i] = new InternetAddress(bcc[i]);
	        }        
	        msg.setRecipients(Message.RecipientType.BCC, address);
        }         
        // Setting the Subject and Content Type
        if(attachments==null && !isHTML){
            msg.setSubject(subject);
            msg.setSentDate(new Date());  
        	msg.setText(body);
        }else{
            Multipart mp = new MimeMultipart();
            MimeBodyPart bodyPart = new MimeBodyPart();
            if(!isHTML){
	            bodyPart.setText(body);
	            mp.addBodyPart(bodyPart);
            }else{
            	bodyPart.setContent(body,"text/html");
            	mp.addBodyPart(bodyPart);
            }
            if(attachments!=null){
	            for(int i=0;i<attachments.length;i++){
		            MimeBodyPart mbp = new MimeBodyPart();
		            FileDataSource fds = new FileDataSource(attachments[i]);
		            mbp.setDataHandler(new DataHandler( fds ));
		            // The attachment keeps the file's own name.
		            mbp.setFileName(fds.getName());
		            mp.addBodyPart(mbp);
	            }
            }
            msg.setContent(mp);
            msg.setSubject(subject);
            msg.setSentDate(new Date()); 
        }
        
        Transport.send(msg);        
    }
	/**
	 * Start the connection to the chosen server without authentication
	 * @param host
	 * @param mode to chose reading or writing
	 * @return true if connection was successfull
	 */
    public boolean connect(String host, String mode) {
    	return connect(host,"","",mode);
    }
	/**
	 * Start the connection to the chosen server
	 * @param host
	 * @param user
	 * @param pw
	 * @param mode to chose reading or writing
	 * @return true if connection was successfull
	 */
    public boolean connect(String host, String user, String pw,String mode) {
    	boolean authenticate=false;
    	// Authentication is used only when both are non-empty. A null user or pw counts as
    	// non-empty here.
    	if(!"".equals(user) && !"".equals(pw)){
    		authenticate=true;
    	}else{
    		authenticate=false;
    	}
    	
        try {
            // create properties field
            Properties props = new Properties();
            props.put("mail.smtp.host", host);
          
                      
            if(authenticate){
                props.put("mail.smtp.auth","true");
                AuthImpl auth=new AuthImpl();
                auth.user=user;
                auth.pw=pw;
            	// Session.getDefaultInstance returns one session for the whole process, so later
            	// calls reuse the properties and authenticator of the first call.
            	session  = Session.getDefaultInstance(props,auth);
            }else{
            	session  = Session.getDefaultInstance(props,null);
            }
            
            // Any mode other than MAIL_READ opens no store; only the session is prepared for
            // sending.
            if (mode.equals(Mail.MAIL_READ)){
            	if (url != null) {
            		URLName urln = new URLName(url);
            		store = session.getStore(urln);
            		((Service) store).connect();
            		}
    				else {
    					// Connects to this.host from setHost with the static port, where -1 means
    					// the protocol's default port, using the user and pw passed in.
    					if (protocol != null)
    						store = session.getStore(protocol);
    					else
    						store = session.getStore();
            					// Connect
            					if (this.host == null && user == null && pw == null)
            						((Service) store).connect();
            					else
            						((Service) store).connect(this.host, port, user, pw);
    				}
            }
            
        } catch (Exception e) {
        	// Failures are not thrown. The message is kept for getErrorMessage and false is
        	// returned.
        	this.errorMessage=e.getMessage();
        	this.isConnected=false;
        	return false;
        }
        this.isConnected=true;
        return true;
    }

    /**
     * Closing inFolder with true expunges messages flagged by delete(). Any failure, including
     * read() never having opened inFolder, returns false.
     */
    public boolean disConnect() {
        try{
        	this.inFolder.close(true);
        	((Service) this.store).close();
        }catch(Exception e){
        	return false;
        }
        return true;
    }    
    
 
            
    /**
     * Opens the mailbox only to count its messages and closes it without expunging. It uses local
     * folders, not the fields that read() keeps open.
     */
    public int getMessageCount() throws StandardException{
    	int msgCount=0;
    	if(this.isConnected){
		    try {
		        Folder folder = this.store.getDefaultFolder();
		      
		        if (folder == null) throw new StandardException("Mail error",1,"No default folder");
		        
		        Folder inFolder = folder.getFolder(mbox);
		        
		        if (inFolder == null) throw new StandardException("Mail error",1,"Invalid folder");
		        // Try to open read-write and read-only
		        try {
		        	// Falls back to read-only when the server refuses read-write access.
		        	inFolder.open(Folder.READ_WRITE);
		        } catch (MessagingException ex) {
		        	inFolder.open(Folder.READ_ONLY);
		        }
		        msgCount = inFolder.getMessageCount();
		        inFolder.close(false);
		        
		    } catch (Exception e) {
		    	throw new StandardException("Mail error",1,e.getMessage());
		    }
    	}else{
		    throw new StandardException("Mail read error",1,"Not Connected");
    	}
    	return msgCount;
    }  
    
	public void setHost(String host){
		this.host=host;
	}

	public void setUser(String user){
		this.user=user;
	}
	
	public void setPassword(String password){
		this.password=password;
	}	    
      
    
    /**
     * Loads every message of mbox and keeps inFolder open for getContent, delete and disConnect.
     * The cursor is reset to -1 so the first next() selects message 0.
     */
    public void read() throws StandardException{
        // msgnum never changes, so all messages are always fetched.
        int msgnum = -1;
        
        if(!this.isConnected ) throw new StandardException("Mail error",1,"Not connected");
        this.msgCounter=-1;
        try {
            // Open the Folder

            folder = this.store.getDefaultFolder();

            if (folder == null) throw new StandardException("Mail error",1,"No default folder");

            inFolder = folder.getFolder(mbox);
            if (inFolder == null) throw new StandardException("Mail error",1,"Invalid folder");

            // Try to open read-write and read-only
            try {
                inFolder.open(Folder.READ_WRITE);
            } catch (MessagingException ex) {
            	inFolder.open(Folder.READ_ONLY);
            }
            int totalMessages = inFolder.getMessageCount();

            // An empty mailbox is closed at once and msgs emptied, so next() returns false.
            if (totalMessages == 0) {
            	inFolder.close(false);
            	this.msgs=new Message[0];
            	return;
            }            

            // Fetch all messages
            if (msgnum == -1){
            	this.msgs = inFolder.getMessages();
            }
        } catch (Exception e) {
        throw new StandardException("Mail error",1,e.getMessage());
        }
    } 
    
    /**
     * Advances the cursor and returns false once messages run out. With 3 messages the calls
     * return true, true, true, false as msgCounter goes 0, 1, 2, 3.
     */
    public boolean next(){
    	if(msgs.length==0) return false;
    	msgCounter++;
    	if(msgCounter==msgs.length){
    		return false;
    	}else{
    		return true;
    	}
    }
    
    public String getContent() throws StandardException{
    	try{
    		// The cast works only for text content; multipart content ends in a StandardException.
    		return (String)msgs[msgCounter].getContent();
    	}catch(Exception e){
            throw new StandardException("Mail error: getContent()",1,e.getMessage());	
    	}
    }
    
    public void delete() throws StandardException{
    	try{
    		// Only sets the flag. Removal happens when disConnect closes the folder with expunge.
    		msgs[msgCounter].setFlag(Flags.Flag.DELETED, true);
    	}catch(Exception e){
            throw new StandardException("Mail error: delete()",1,e.getMessage());	
    	}    	
    }
    
    public String getErrorMessage(){
    	return this.errorMessage;
    }
}
