package com.main.ptz.base.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 邮件发送工具类 (SMTP with login). Call setProperties first, then setMessage, setReceiver and
 * sendEmail.
 */
public class TEmailSender {
	private Properties mProperties;
	private Session mSession;
	private MimeMessage mMessage;

	/**
	 * 设置服务器地址和端口
	 */
	public void setProperties(String host, String port) {
		mProperties = new Properties();
		mProperties.put("mail.smtp.host", host);
		mProperties.put("mail.smtp.port", port);
		mProperties.put("mail.smtp.auth", "true");
		mSession = Session.getInstance(mProperties);
		mMessage = new MimeMessage(mSession);
	}

	/**
	 * 设置发件人，邮件标题和内容
	 */
	public void setMessage(String from, String subject, String content)
			throws AddressException, MessagingException {
		mMessage.setFrom(new InternetAddress(from));
		mMessage.setSubject(subject, "UTF-8");
		mMessage.setText(content, "UTF-8");
		mMessage.setSentDate(new Date());
	}

	/**
	 * 设置收件人
	 */
	public void setReceiver(String[] receivers) throws MessagingException {
		InternetAddress[] addresses = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			addresses[i] = new InternetAddress(receivers[i]);
		}
		mMessage.setRecipients(Message.RecipientType.TO, addresses);
	}

	/**
	 * 发送邮件: logs in to the SMTP server with the account and password, then sends. A server
	 * that offers no login is used without one.
	 */
	public void sendEmail(String host, String account, String password)
			throws MessagingException {
		mMessage.saveChanges();
		Transport transport = mSession.getTransport("smtp");
		try {
			transport.connect(host, account, password);
			transport.sendMessage(mMessage, mMessage.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
