/*
 * A checked exception base that carries a dialog title, an error category and an optionally
 * wrapped exception, and can show its message in an error dialog naming the maker's support
 * contact. Constructors that take a file name build the message and title from the category
 * through the two static lookups. Every constructor ends in the four-argument one. Product info
 * must be attached through setProductInfo before showErrorDialog, or the contact fields print
 * empty.
 */
package org.dorvavik.utilities.exceptions;

import java.io.PrintStream;

import javax.swing.JOptionPane;

import org.dorvavik.utilities.productinfo.ProductInfoInterface;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Base class for exceptions whose message can be shown in a dialog which
 * includes the product/manufacturer info. If you need special error handling,
 * create a subclass.
 *
 */
public abstract class BaseException extends Exception
{

	public static enum ExceptionType {

		DORVAVIK_INVALID_CODE_EXCEPTION,
		DORVAVIK_XML_EXCEPTION,
		DORVAVIK_IO_EXCEPTION,
		DORVAVIK_SAX_EXCEPTION
	};
	private String messageTitle;
	private String companyName, companySupportEmail;
	private Exception originalException;
	private ExceptionType exceptionType;
	private ProductInfoInterface productInfo;


	/**
	 * Builds the message for a category around the file name. For example, DORVAVIK_IO_EXCEPTION
	 * with "cfg" gives "File/Folder [cfg] does not exist on file system!" plus a newline. The SAX
	 * and XML categories give the same text.
	 */
	protected static String GetMessageTextFromType(ExceptionType exceptionType, String strFileName)
	{
		String strReturnMessageText = "Error";

		switch(exceptionType)
		{
			case DORVAVIK_INVALID_CODE_EXCEPTION:
				strReturnMessageText = "File [" + strFileName + "] is corrupt. Probably file was tampered by an external resource!" + "\n";
				break;

			case DORVAVIK_IO_EXCEPTION:
				strReturnMessageText = "File/Folder [" + strFileName + "] does not exist on file system!" + "\n";
				break;

			case DORVAVIK_SAX_EXCEPTION:
				strReturnMessageText = "File [" + strFileName + "] is corrupted. XML structure is not valid!" + "\n";
				break;

			case DORVAVIK_XML_EXCEPTION:
				strReturnMessageText = "File [" + strFileName + "] is corrupted. XML structure is not valid!" + "\n";
				break;

		}

		return strReturnMessageText;
	}


	/**
	 * The SAX and XML categories share the title "Invalid XML File".
	 */
	protected static String GetMessageTitleFromType(ExceptionType exeptionType)
	{
		String strReturnMessageTitle = "Error";

		switch(exeptionType)
		{

			case DORVAVIK_INVALID_CODE_EXCEPTION:
				strReturnMessageTitle = "Error Loading File";
				break;

			case DORVAVIK_IO_EXCEPTION:
				strReturnMessageTitle = "File or Folder Is Not Existing";
				break;

			case DORVAVIK_SAX_EXCEPTION:
				strReturnMessageTitle = "Invalid XML File";
				break;

			case DORVAVIK_XML_EXCEPTION:
				strReturnMessageTitle = "Invalid XML File";
				break;

		}

		return strReturnMessageTitle;
	}


	public BaseException(ExceptionType type, String fileName)
	{
		this(null, type, GetMessageTextFromType(type, fileName), GetMessageTitleFromType(type));
	}


	public BaseException(Exception ex, ExceptionType type, String fileName)
	{
		this(ex, type, GetMessageTextFromType(type, fileName), GetMessageTitleFromType(type));
	}


	public BaseException(ExceptionType type, String message, String messageTitle)
	{
		this(null, type, message, messageTitle);
	}


	public BaseException(Exception ex, ExceptionType type, String message, String messageTitle)
	{
		// The wrapped exception is kept in its own field rather than passed as the Throwable
		// cause, so printStackTrace prints it separately.
		super(message);
		this.originalException = ex;
		this.messageTitle = messageTitle;
		this.exceptionType = type;
		// These stay empty until setProductInfo supplies the maker's name and support address.
		this.companyName = "";
		this.companySupportEmail = "";
		this.productInfo = null;
	}


	public String getMessageTitle()
	{
		return this.messageTitle;
	}


	public void setMessageTitle(String messageTitle)
	{
		this.messageTitle = messageTitle;
	}


	private String getCompanyName()
	{
		return this.companyName;
	}


	private void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}


	private String getCompanySupportEmail()
	{
		return this.companySupportEmail;
	}


	private void setCompanySupportEmail(String companySupportEmail)
	{
		this.companySupportEmail = companySupportEmail;
	}


	public void setProductInfo(ProductInfoInterface productInfo)
	{
		// A null argument is ignored, so any earlier product info and contact fields stay.
		if (productInfo != null)
		{
			this.productInfo = productInfo;
			this.setCompanyName(this.productInfo.getManufacturerName());
			this.setCompanySupportEmail(this.productInfo.getManufacturerSupportEmail());
		}
	}

	public void showErrorDialog()
	{
		// A message built from a category already ends with a newline, so the support line follows
		// after a blank line.
		String msg = this.getMessage() + "\nPlease contact support of " + getCompanyName() + "\nMailto: " + getCompanySupportEmail();

		JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), msg, this.messageTitle, JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * Prints this stack trace followed by the stack trace of the original
	 * exception, if any.
	 * @param stream
	 */
	@Override
	public void printStackTrace(PrintStream stream)
	{
		// Throwable.printStackTrace() with no argument routes here with System.err, so the
		// original trace is printed on that path too.
		super.printStackTrace(stream);
		this.printOriginalStacktrace(stream);
	}


	public void printOriginalStacktrace(PrintStream stream)
	{
		if (this.originalException != null)
		{
			// A null stream falls back to System.err.
			PrintStream out = stream == null ? System.err : stream;
			out.println("Original Exception: \n");
			this.originalException.printStackTrace(out);
		}
	}
}
