/*
 * Holds a parse failure's message, its source position and the chain of field names leading to it.
 * fromJackson trims the parser's message, addPathSegment adds field names one by one, and
 * getMessage joins location, path and detail into one line.
 */
package app.io;

import java.io.File;

import app.parser.SourceException;
import app.parser.SourceLocation;

public final class ParseError extends Exception {
    /**
     * An immutable list node whose next points to the segment added before it.
     */
    public final static class PathElement {
        public final String name;
        public final ParseError.PathElement next;

        public PathElement(String name, ParseError.PathElement next) {
            this.name = name;
            this.next = next;
        }
    }

    public final String detail;
    private ParseError.PathElement lastPathElement;
    public final SourceLocation location;

    public ParseError(String detail, SourceLocation location) {
        this.detail = detail;
        this.location = location;
        this.lastPathElement = null;
    }

    public static ParseError fromJackson(SourceException jsonError) {
        String detail = jsonError.getMessage();
        // lastIndexOf cuts only at the final " at [Source" marker; a message with no marker is
        // kept whole.
        int suffixPos = detail.lastIndexOf(" at [Source");
        if (suffixPos >= 0) {
            detail = detail.substring(0, suffixPos);
        }

        return new ParseError(detail, jsonError.getLocation());
    }

    public static void appendLocation(StringBuilder builder, SourceLocation location) {
        Object source = location.getSource();
        // A File source prints as its path; any other source prints just line.column, such as
        // 12.5.
        if (source instanceof File) {
            builder.append(((File)source).getPath());
            builder.append(": ");
        }

        builder.append(location.getLine());
        builder.append(".");
        builder.append(location.getColumn());
    }

    // Segments are prepended, so the outermost field ends up first in the path.
    public ParseError addPathSegment(String fieldName) {
        // Returns this, so calls can be chained or the result thrown at once.
        ParseError.PathElement segment = new ParseError.PathElement("\"" + fieldName + "\"", this.lastPathElement);
        this.lastPathElement = segment;
        return this;
    }

    public String getMessage() {
        StringBuilder result = new StringBuilder();
        ParseError.appendLocation(result, this.location);
        result.append(": ");
        // Without segments the path and its ": " are skipped. After addPathSegment("cell") and
        // then addPathSegment("grid"), the output reads 3.7: "grid"."cell": detail.
        if(this.lastPathElement != null) {
            ParseError.PathElement path = this.lastPathElement;
            result.append(path.name);
            path = path.next;
            while(path != null) {
                result.append(".");
                result.append(path.name);
                path = path.next;
            }

            result.append(": ");
        }

        result.append(this.detail);
        return result.toString();
    }
}
