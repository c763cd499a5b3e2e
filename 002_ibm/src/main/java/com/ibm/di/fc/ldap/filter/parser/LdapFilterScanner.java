package com.ibm.di.fc.ldap.filter.parser;

import antlr.CommonToken;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits an LDAP filter into the tokens LdapFilterRecognizer reads. What a character means
 * depends on where it stands: after "(" comes "&", "|", "!" or an attribute name, after the name
 * an operator, and after the operator the value up to the closing ")", in which "*" is a
 * wildcard and a backslash takes the next character as it is. White space between the parts is
 * skipped; inside a value it belongs to the value, except at its start and before the ")".
 * Anything that fits none of these, and any text after the outermost ")", is refused.
 */
public class LdapFilterScanner implements TokenStream, LdapFilterScannerTokenTypes {

	/** Expects "(" or ")". */
	private static final int FILTER = 0;
	/** Right after "(": expects "&", "|", "!" or an attribute name. */
	private static final int COMPONENT = 1;
	/** Right after an attribute name: expects an operator. */
	private static final int OPERATOR = 2;
	/** After an operator: value parts, stars and the closing ")". */
	private static final int VALUE_PART = 3;

	private static final String NOT_IN_ATTR = "()=~<>*\\&|!";

	private Reader in;
	private String text;
	private int pos = 0;
	private int state = FILTER;
	private int depth = 0;

	public LdapFilterScanner(Reader in) {
		this.in = in;
	}

	public Token nextToken() throws TokenStreamException {
		if (text == null) {
			text = readAll();
		}
		if (state != VALUE_PART) {
			skipWhiteSpace();
		}
		if (pos >= text.length()) {
			if (depth > 0) {
				throw error("unexpected end of filter");
			}
			return new CommonToken(EOF, "");
		}
		char c = text.charAt(pos);
		switch (state) {
		case FILTER:
			if (c == '(') {
				depth++;
				state = COMPONENT;
				return token(LPAREN, "(", 1);
			}
			if (c == ')' && depth > 0) {
				return closeParen();
			}
			throw error("unexpected '" + c + "'");
		case COMPONENT:
			state = FILTER;
			switch (c) {
			case '&':
				return token(AMP, "&", 1);
			case '|':
				return token(PIPE, "|", 1);
			case '!':
				return token(EXCLAIM, "!", 1);
			}
			int end = pos;
			while (end < text.length() && !Character.isWhitespace(text.charAt(end))
					&& NOT_IN_ATTR.indexOf(text.charAt(end)) < 0) {
				end++;
			}
			if (end == pos) {
				throw error("attribute name expected");
			}
			state = OPERATOR;
			return token(ATTR, text.substring(pos, end), end - pos);
		case OPERATOR:
			state = VALUE_PART;
			if (c == '=') {
				return skipAfterOperator(token(EQ, "=", 1));
			}
			if (pos + 1 < text.length() && text.charAt(pos + 1) == '=') {
				switch (c) {
				case '~':
					return skipAfterOperator(token(APPROX, "~=", 2));
				case '<':
					return skipAfterOperator(token(LTE, "<=", 2));
				case '>':
					return skipAfterOperator(token(GTE, ">=", 2));
				}
			}
			throw error("operator expected");
		default:
			if (c == ')') {
				state = FILTER;
				return closeParen();
			}
			if (c == '*') {
				return token(STAR, "*", 1);
			}
			return value();
		}
	}

	/**
	 * Reads a value part up to the next unescaped "*" or ")". Unescaped white space before the
	 * ")" is dropped; a part that is only such white space gives no VALUE.
	 */
	private Token value() throws TokenStreamException {
		int start = pos;
		StringBuffer value = new StringBuffer();
		int significant = 0;
		int i = pos;
		while (i < text.length() && text.charAt(i) != '*' && text.charAt(i) != ')') {
			char c = text.charAt(i++);
			if (c == '\\') {
				if (i >= text.length()) {
					pos = i;
					throw error("nothing to escape");
				}
				c = text.charAt(i++);
				value.append(c);
				significant = value.length();
			} else {
				value.append(c);
				if (!Character.isWhitespace(c)) {
					significant = value.length();
				}
			}
		}
		if (i >= text.length()) {
			pos = i;
			throw error("unexpected end of filter");
		}
		if (text.charAt(i) == ')') {
			value.setLength(significant);
		}
		if (value.length() == 0) {
			pos = i;
			return nextToken();
		}
		CommonToken t = new CommonToken(VALUE, value.toString());
		t.setLine(1);
		t.setColumn(start + 1);
		pos = i;
		return t;
	}

	private Token closeParen() throws TokenStreamException {
		Token t = token(RPAREN, ")", 1);
		depth--;
		if (depth == 0) {
			skipWhiteSpace();
			if (pos < text.length()) {
				throw error("text after the end of the filter");
			}
		}
		return t;
	}

	private Token skipAfterOperator(Token t) {
		skipWhiteSpace();
		return t;
	}

	private Token token(int type, String tokenText, int length) {
		CommonToken t = new CommonToken(type, tokenText);
		t.setLine(1);
		t.setColumn(pos + 1);
		pos += length;
		return t;
	}

	private void skipWhiteSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private TokenStreamException error(String message) {
		return new TokenStreamRecognitionException(new RecognitionException(message, null, 1, pos + 1));
	}

	private String readAll() throws TokenStreamException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[256];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			throw new TokenStreamIOException(e);
		}
		return sb.toString();
	}
}
