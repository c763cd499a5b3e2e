/*
 * Parses an LDAP search filter such as (&(cn=a*)(!(sn=b))) from a token stream into an ANTLR
 * abstract syntax tree. filter consumes the parentheses and hands the inside to filterComp, which
 * picks and, or, not or item by the next token; and, or and not recurse back into filterList or
 * filter. Each rule method leaves its subtree in the inherited returnAST field, and the caller
 * reads that field right after the call, so nothing may run in between. Rules check
 * inputState.guessing: while a syntactic predicate is trying alternatives, they build no tree and
 * rethrow errors instead of reporting them.
 */
package com.ibm.di.fc.ldap.filter.parser;

import antlr.ASTPair;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;
import antlr.collections.impl.BitSet;

/**
 * Uses the token type constants of LdapFilterScannerTokenTypes as the grammar's terminals, and
 * reads tokens through the inherited LT and LA lookahead calls.
 */
public class LdapFilterRecognizer extends antlr.LLkParser       implements LdapFilterScannerTokenTypes
 {

/**
 * Every constructor installs the token names and the node factory, which the rule methods need
 * before the first call to filter.
 */
protected LdapFilterRecognizer(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new antlr.ASTFactory(getTokenTypeToASTClassMap());
}

/**
 * Four tokens of lookahead is the depth that item's prescreen tests read (LA(1) to LA(4)).
 */
public LdapFilterRecognizer(TokenBuffer tokenBuf) {
  this(tokenBuf,4);
}

protected LdapFilterRecognizer(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new antlr.ASTFactory(getTokenTypeToASTClassMap());
}

public LdapFilterRecognizer(TokenStream lexer) {
  this(lexer,4);
}

public LdapFilterRecognizer(ParserSharedInputState state) {
  super(state,4);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new antlr.ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Entry rule; returnAST holds the finished tree afterwards. The parentheses are matched but
	 * never turned into nodes, so the tree starts at the operator or comparison.
	 */
	public final void filter() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST filter_AST = null;
		
		try {      // for error handling
			match(LPAREN);
			filterComp();
			astFactory.addASTChild(currentAST, returnAST);
			match(RPAREN);
			filter_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			// Outside a guess, the error is reported, the bad token is consumed, and tokens are
			// skipped until one in _tokenSet_0, so parsing can resume. Inside a guess, the
			// exception must escape so the predicate sees the failure.
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_0);
			} else {
			  throw ex;
			}
		}
		returnAST = filter_AST;
	}
	
	/**
	 * A single lookahead token is enough here because each form starts with a different token:
	 * AMP, PIPE, EXCLAIM or ATTR.
	 */
	private final void filterComp() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST filterComp_AST = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case AMP:
			{
				and();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = (AST)currentAST.root;
				break;
			}
			case PIPE:
			{
				or();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = (AST)currentAST.root;
				break;
			}
			case EXCLAIM:
			{
				not();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = (AST)currentAST.root;
				break;
			}
			case ATTR:
			{
				item();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = (AST)currentAST.root;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = filterComp_AST;
	}
	
	/**
	 * The AMP token becomes the root and the tree from filterList becomes its one child, so
	 * (&(a=1)(b=2)) gives AMP(COMMA(EQ(a,1), EQ(b,2))).
	 */
	private final void and() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST and_AST = null;
		
		try {      // for error handling
			AST tmp2_AST = null;
			tmp2_AST = astFactory.create(LT(1));
			// The node is made the root before match consumes the token, because LT(1) must still
			// point at AMP when the node is created.
			astFactory.makeASTRoot(currentAST, tmp2_AST);
			match(AMP);
			filterList();
			astFactory.addASTChild(currentAST, returnAST);
			and_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = and_AST;
	}
	
	private final void or() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST or_AST = null;
		
		try {      // for error handling
			AST tmp3_AST = null;
			tmp3_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp3_AST);
			match(PIPE);
			filterList();
			astFactory.addASTChild(currentAST, returnAST);
			or_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = or_AST;
	}
	
	/**
	 * Wraps exactly one nested filter, e.g. (!(sn=b)) gives EXCLAIM(EQ(sn,b)); the inner filter
	 * consumes its own parentheses.
	 */
	private final void not() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST not_AST = null;
		
		try {      // for error handling
			AST tmp4_AST = null;
			tmp4_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp4_AST);
			match(EXCLAIM);
			filter();
			astFactory.addASTChild(currentAST, returnAST);
			not_AST = (AST)currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = not_AST;
	}
	
	/**
	 * Chooses between simple, present and substring with three syntactic predicates, tried in that
	 * order. Each one first runs a cheap four-token prescreen, then a trial match. For (cn=*) the
	 * simple prescreen fails because LA(3) is STAR, so present wins. For (cn=ab*) present fails
	 * because LA(3) is VALUE, and substring matches.
	 */
	private final void item() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST item_AST = null;
		
		try {      // for error handling
			boolean synPredMatched21 = false;
			// The range test EQ..GTE relies on EQ, APPROX, LTE and GTE being consecutive types, as
			// their order in _tokenNames shows.
			if (((LA(1)==ATTR) && ((LA(2) >= EQ && LA(2) <= GTE)) && (LA(3)==VALUE) && (LA(4)==RPAREN))) {
				int _m21 = mark();
				synPredMatched21 = true;
				// Raising guessing switches off tree building and error reporting in
				// relationalOperator while the trial runs. rewind then returns the input to the
				// mark, so the chosen rule reads the same tokens again.
				inputState.guessing++;
				try {
					{
						match(ATTR);
						relationalOperator();
						match(VALUE);
						match(RPAREN);
					}
				}
				catch (RecognitionException pe) {
					synPredMatched21 = false;
				}
				rewind(_m21);
				inputState.guessing--;
			}
			if ( synPredMatched21 ) {
				simple();
				astFactory.addASTChild(currentAST, returnAST);
				item_AST = (AST)currentAST.root;
			}
			else {
				boolean synPredMatched24 = false;
				// This must be tried before the substring test, because the substring predicate
				// also accepts ATTR EQ STAR and would take (cn=*) otherwise.
				if (((LA(1)==ATTR) && (LA(2)==EQ) && (LA(3)==STAR) && (LA(4)==RPAREN))) {
					int _m24 = mark();
					synPredMatched24 = true;
					inputState.guessing++;
					try {
						{
							match(ATTR);
							match(EQ);
							match(STAR);
							match(RPAREN);
						}
					}
					catch (RecognitionException pe) {
						synPredMatched24 = false;
					}
					rewind(_m24);
					inputState.guessing--;
				}
				if ( synPredMatched24 ) {
					present();
					astFactory.addASTChild(currentAST, returnAST);
					item_AST = (AST)currentAST.root;
				}
				else {
					boolean synPredMatched27 = false;
					// The trial matches only up to the first STAR; the rest of the pattern is left
					// to pattern() once substring is chosen.
					if (((LA(1)==ATTR) && (LA(2)==EQ) && ((LA(3) >= VALUE && LA(3) <= STAR)) && (LA(4)==RPAREN || LA(4)==VALUE || LA(4)==STAR))) {
						int _m27 = mark();
						synPredMatched27 = true;
						inputState.guessing++;
						try {
							{
								match(ATTR);
								match(EQ);
								{
									switch ( LA(1)) {
									case VALUE:
									{
										match(VALUE);
										break;
									}
									case STAR:
									{
										break;
									}
									default:
									{
										throw new NoViableAltException(LT(1), getFilename());
									}
									}
								}
								match(STAR);
							}
						}
						catch (RecognitionException pe) {
							synPredMatched27 = false;
						}
						rewind(_m27);
inputState.guessing--;
					}
					if ( synPredMatched27 ) {
						substring();
						astFactory.addASTChild(currentAST, returnAST);
						item_AST = (AST)currentAST.root;
					}
					else {
						// Reached when none of the three predicates matched, for example ATTR
						// followed by a VALUE with no operator; the outer catch then recovers.
						throw new NoViableAltException(LT(1), getFilename());
					}
					
				}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = item_AST;
	}
	
	/**
	 * Right-recursive list of one or more filters, folded into nested COMMA nodes. For three
	 * filters f1 f2 f3 the result is COMMA(f1, COMMA(f2, f3)). A single filter is returned
	 * unwrapped, with no COMMA.
	 */
	private final void filterList() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST filterList_AST = null;
		AST f_AST = null;
		AST fl_AST = null;
		
		try {      // for error handling
			filter();
			f_AST = (AST)returnAST;
			{
				switch ( LA(1)) {
				case LPAREN:
				{
					// LPAREN means another filter follows; RPAREN ends the list and is left for
					// the enclosing filter to match.
					filterList();
					fl_AST = (AST)returnAST;
					break;
				}
				case RPAREN:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			if ( inputState.guessing==0 ) {
				filterList_AST = (AST)currentAST.root;
				
				if (fl_AST != null) {
				    // The COMMA node is created from the token type with fixed text and
				    // corresponds to no input token.
				    filterList_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(COMMA,"COMMA")).add(f_AST).add(fl_AST));
				} else {
				    filterList_AST = f_AST;
				}
				
				currentAST.root = filterList_AST;
				// The rebuilt subtree replaces whatever currentAST held, and child is moved to its
				// last sibling so that later additions would append after it.
				currentAST.child = filterList_AST!=null &&filterList_AST.getFirstChild()!=null ?
					filterList_AST.getFirstChild() : filterList_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = filterList_AST;
	}
	
	/**
	 * Accepts one of the four comparison tokens and returns a single node of that type carrying
	 * the token's text. _tokenSet_2 is its own recovery set, distinct from the one the item rules
	 * use.
	 */
	private final void relationalOperator() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST relationalOperator_AST = null;
		Token  eq = null;
		AST eq_AST = null;
		Token  approx = null;
		AST approx_AST = null;
		Token  lte = null;
		AST lte_AST = null;
		Token  gte = null;
		AST gte_AST = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case EQ:
			{
				eq = LT(1);
				eq_AST = astFactory.create(eq);
				match(EQ);
				break;
			}
			case APPROX:
			{
				approx = LT(1);
				approx_AST = astFactory.create(approx);
				match(APPROX);
				break;
			}
			case LTE:
			{
				lte = LT(1);
				lte_AST = astFactory.create(lte);
				match(LTE);
				break;
			}
			case GTE:
			{
				gte = LT(1);
				gte_AST = astFactory.create(gte);
				match(GTE);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			// Exactly one of the four token variables is set by the switch, so exactly one of the
			// following branches replaces the null result.
			if ( inputState.guessing==0 ) {
				relationalOperator_AST = (AST)currentAST.root;
				
				StringBuffer buff = new StringBuffer();
				
				if (eq_AST != null) {
				    relationalOperator_AST = astFactory.create(EQ,eq.getText());
				}
					
				if (approx_AST != null) {
				    relationalOperator_AST = astFactory.create(APPROX,approx.getText());
				}
				
				if (lte_AST != null) {
				    relationalOperator_AST = astFactory.create(LTE,lte.getText());
				}
				
				if (gte_AST != null) {
				    relationalOperator_AST = astFactory.create(GTE,gte.getText());
				}				
				
				currentAST.root = relationalOperator_AST;
				currentAST.child = relationalOperator_AST!=null &&relationalOperator_AST.getFirstChild()!=null ?
					relationalOperator_AST.getFirstChild() : relationalOperator_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		returnAST = relationalOperator_AST;
	}
	
	/**
	 * Builds operator-rooted trees: (cn=John) gives EQ with children ATTR cn and VALUE John, in
	 * that order. relationalOperator runs between the two matches, so its result must be taken
	 * from returnAST at once, before anything else overwrites it.
	 */
	private final void simple() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST simple_AST = null;
		Token  attr = null;
		AST attr_AST = null;
		AST ro_AST = null;
		Token  val = null;
		AST val_AST = null;
		
		try {      // for error handling
			attr = LT(1);
			attr_AST = astFactory.create(attr);
			match(ATTR);
			relationalOperator();
			ro_AST = (AST)returnAST;
			val = LT(1);
			val_AST = astFactory.create(val);
			match(VALUE);
			if ( inputState.guessing==0 ) {
				simple_AST = (AST)currentAST.root;
				
				// Fresh ATTR and VALUE nodes are made from the token texts, rather than reusing
				// attr_AST and val_AST.
				simple_AST = astFactory.make( (new ASTArray(3)).add(ro_AST).add(astFactory.create(ATTR,attr.getText())).add(astFactory.create(VALUE,val.getText())));
				
				currentAST.root = simple_AST;
				currentAST.child = simple_AST!=null &&simple_AST.getFirstChild()!=null ?
					simple_AST.getFirstChild() : simple_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = simple_AST;
	}
	
	/**
	 * The EQ and STAR tokens are matched but left out of the result, so the tree holds only the
	 * attribute.
	 */
	private final void present() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST present_AST = null;
		Token  attr = null;
		AST attr_AST = null;
		
		try {      // for error handling
			attr = LT(1);
			attr_AST = astFactory.create(attr);
			match(ATTR);
			AST tmp9_AST = null;
			tmp9_AST = astFactory.create(LT(1));
			match(EQ);
			AST tmp10_AST = null;
			tmp10_AST = astFactory.create(LT(1));
			match(STAR);
			if ( inputState.guessing==0 ) {
				present_AST = (AST)currentAST.root;
				
				// For (cn=*) the result is PRESENT(cn).
				present_AST = astFactory.make( (new ASTArray(2)).add(astFactory.create(PRESENT,"PRESENT")).add(attr_AST));
				
				currentAST.root = present_AST;
				currentAST.child = present_AST!=null &&present_AST.getFirstChild()!=null ?
					present_AST.getFirstChild() : present_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = present_AST;
	}
	
	/**
	 * Result shape is SUB(attr, PTRN). The EQ is consumed, and the whole pattern text is held in
	 * the single PTRN child.
	 */
	private final void substring() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST substring_AST = null;
		Token  attr = null;
		AST attr_AST = null;
		Token  eq = null;
		AST eq_AST = null;
		AST ptrn_AST = null;
		
		try {      // for error handling
			attr = LT(1);
			attr_AST = astFactory.create(attr);
			match(ATTR);
			eq = LT(1);
			eq_AST = astFactory.create(eq);
			match(EQ);
			pattern();
			ptrn_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				substring_AST = (AST)currentAST.root;
				
				substring_AST = (AST)astFactory.make( (new ASTArray(3)).add(astFactory.create(SUB,"SUB")).add(attr_AST).add(ptrn_AST));
				
				currentAST.root = substring_AST;
				currentAST.child = substring_AST!=null &&substring_AST.getFirstChild()!=null ?
					substring_AST.getFirstChild() : substring_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = substring_AST;
	}
	
	/**
	 * Flattens a wildcard pattern, written as an optional value, a star, any number of value-star
	 * pairs and an optional value, into one PTRN node whose text joins the token texts in input
	 * order. For ab*cd*ef the first value is ab, the loop takes cd*, and ef is the final value,
	 * giving the text ab*cd*ef.
	 */
	private final void pattern() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST pattern_AST = null;
		Token  v1 = null;
		AST v1_AST = null;
		Token  s1 = null;
		AST s1_AST = null;
		Token  v2 = null;
		AST v2_AST = null;
		Token  s2 = null;
		AST s2_AST = null;
		Token  v3 = null;
		AST v3_AST = null;
		// collects every "value*" pair matched by the loop below
		StringBuffer middle = new StringBuffer();
		
		try {      // for error handling
			switch ( LA(1)) {
			case VALUE:
			{
				v1 = LT(1);
				v1_AST = astFactory.create(v1);
				match(VALUE);
				break;
			}
			case STAR:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			s1 = LT(1);
			s1_AST = astFactory.create(s1);
			match(STAR);
			{
				_loop34:
				do {
					// The loop takes a VALUE only when a STAR follows it. A final value followed
					// by RPAREN is left for the switch below; without that check, the loop would
					// consume it and then fail on match(STAR).
					if ((LA(1)==VALUE) && (LA(2)==STAR)) {
						v2 = LT(1);
						v2_AST = astFactory.create(v2);
						match(VALUE);
						s2 = LT(1);
						s2_AST = astFactory.create(s2);
						match(STAR);
						middle.append(v2_AST.getText()).append(s2_AST.getText());
					}
					else {
						break _loop34;
					}
					
				} while (true);
			}
			{
				// RPAREN is not consumed here; the enclosing filter matches it.
				switch ( LA(1)) {
				case RPAREN:
				{
					break;
				}
				case VALUE:
				{
					v3 = LT(1);
					v3_AST = astFactory.create(v3);
					match(VALUE);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			if ( inputState.guessing==0 ) {
				pattern_AST = (AST)currentAST.root;
				
				StringBuffer buff = new StringBuffer();
				
				if (v1_AST != null)
				    buff.append(v1_AST.getText());
					
				if (s1_AST != null)			
				    buff.append(s1_AST.getText());
					
				// v2_AST is set only when the loop ran at least once, so middle is appended only
				// if it holds at least one pair.
				if (v2_AST != null)			
				    buff.append(middle.toString());
					
				if (v3_AST != null)
				    buff.append(v3_AST.getText());
					
				pattern_AST = astFactory.create(PTRN,buff.toString());
				
				currentAST.root = pattern_AST;
				currentAST.child = pattern_AST!=null &&pattern_AST.getFirstChild()!=null ?
					pattern_AST.getFirstChild() : pattern_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = pattern_AST;
	}
	

/**
 * Indexed by token type, so the position of each name must match the type constant; used for error
 * messages and by the EQ..GTE range test above.
 */
public static final String[] _tokenNames = {
	"<0>",
	"EOF",
	"<2>",
	"NULL_TREE_LOOKAHEAD",
	"LPAREN",
	"RPAREN",
	"AMP",
	"PIPE",
	"EXCLAIM",
	"EQ",
	"APPROX",
	"LTE",
	"GTE",
	"VALUE",
	"STAR",
	"ATTR",
	"WS",
	"ESCAPE",
	"COMMA",
	"SUB",
	"PRESENT",
	"PTRN"
};

/**
 * With no map, no node classes are registered per token type, so the factory creates its default
 * node class for every token.
 */
protected void buildTokenTypeASTClassMap() {
  tokenTypeToASTClassMap=null;
};

	
	/**
	 * Recovery sets for consumeUntil: the bits of each long array mark the token types at which
	 * error recovery stops skipping input.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 48L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 32L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 8192L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	
	}
