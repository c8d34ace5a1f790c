/*
 * Wraps an XML pull-parser failure as an IOException so code that handles I/O errors catches it
 * too, with getCause returning the parser exception already typed.
 */
package app.webdav;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WebDavXmlException extends IOException {

    public WebDavXmlException(XmlPullParserException e) {
        super(e);
    }

    @Override
    public synchronized XmlPullParserException getCause() {
        return (XmlPullParserException) super.getCause();
    }

}
