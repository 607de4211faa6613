/*
 * Parses HTML into a Spanned with Html.fromHtml, while letting a caller's TagHandler see each tag
 * with its attributes before Html does. A new TagParser is made for each call. Its first handleTag
 * callback, caused by the injected leading tag, captures the Editable being built and swaps itself
 * in as the XML reader's content handler. From then on every SAX event passes through TagParser.
 * Tags the caller handles stop there; other tags and all text go on to Html's own handler, which
 * keeps building the result.
 */
package com.cyvalio.sdk.core.ui2;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that sees every tag together with its attributes, so custom
 * markup such as {@code <font size="14">} or {@code <del>} can be styled.
 */
public class HtmlUtils {

    public interface TagHandler {
        /**
         * Return true when the tag is fully handled; false lets Html apply its own styling too.
         * On a closing tag the attributes are null.
         */
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    public static Spanned fromHtml(String html, TagHandler handler) {
        // Html passes only unknown tags to a TagHandler, and without attributes. The leading
        // unknown tag hands the parser to TagParser, which then puts itself in front of Html's
        // own content handler for the rest of the text.
        return Html.fromHtml("<inject/>" + html, null, new TagParser(handler));
    }

    /**
     * The attribute's value, or null when it is missing.
     */
    public static String getAttributeValue(Attributes attributes, String name) {
        // Names are matched case-insensitively against local names, so "SIZE" finds size="14"; the
        // first match wins.
        if (attributes == null) return null;
        for (int i = 0; i < attributes.getLength(); i++) {
            if (name.equalsIgnoreCase(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    private static class TagParser implements Html.TagHandler, ContentHandler {
        private final TagHandler handler;
        private ContentHandler wrapped;
        private Editable text;

        TagParser(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Only the first call acts. Later unknown tags arrive here through the wrapped handler
            // after the caller has declined them, and must not wrap it a second time.
            if (wrapped == null) {
                text = output;
                // Saved before the swap, so wrapped is never null once TagParser starts receiving
                // events.
                wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // After the swap the handler sees every tag, including the closing inject of the
            // injected element, whose opening it never sees.
            if (!handler.handleTag(true, localName, text, atts)) {
                wrapped.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (!handler.handleTag(false, localName, text, null)) {
                wrapped.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            // These forwards keep Html's converter fed with events; characters carries the text
            // itself, so dropping it would lose all the text.
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
