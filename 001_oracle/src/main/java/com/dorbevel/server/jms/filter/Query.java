package com.dorbevel.server.jms.filter;

/**
 * Parser of a selector in the JMS 1.1 syntax (a subset of SQL-92 conditional expressions):
 * OR, AND, NOT; comparisons = <> < <= > >=; + - * / and unary + -; BETWEEN, IN, LIKE with
 * ESCAPE, IS [NOT] NULL; string, exact and approximate numeric and boolean literals; identifiers
 * naming the message's headers and properties. Keywords are case-insensitive. The parse tree
 * (PNode) is converted into an expression through the message format that types the fields.
 */
final class Query
{
  // token codes; 17 and 18 are the unary forms of + and -, 50 to 55 the PToken subclasses
  static final int EOS = 0, AND = 1, OR = 2, NOT = 3, EQ = 4, NE = 5, LT = 6, LE = 7, GT = 8,
                   GE = 9, PLUS = 10, MINUS = 11, TIMES = 12, DIVIDE = 13, LPAREN = 14,
                   RPAREN = 15, COMMA = 16, BETWEEN = 19, IN = 20, LIKE = 21, ESCAPE = 22,
                   IS = 23, NULL = 24, TRUE = 25, FALSE = 26;

  private static final String[] TOKENS = { "<EOS>", "AND", "OR", "NOT", "=", "<>", "<", "<=", ">",
    ">=", "+", "-", "*", "/", "(", ")", ",", "+", "-", "BETWEEN", "IN", "LIKE", "ESCAPE", "IS",
    "NULL", "TRUE", "FALSE" };

  private static final String[] KINDS = { "identifier", "int", "long", "float", "double",
    "string" };

  private String m_text;
  private MessageFormat m_format;
  private int m_pos;
  private PToken m_tok;
  private IBooleanExpression m_expr;
  private boolean m_idempotent = true;

  Query( String text, MessageFormat fmt )
    throws QuerySyntaxException, QuerySemanticException
  {
    m_text = text;
    m_format = fmt;

    next();
    PNode tree = parseOr();

    if ( m_tok.m_token != EOS )
      throw unexpected();

    IExpression expr = tree.convert( this );

    if ( ! isCondition( expr ) )
      throw semanticError( "the selector " + tree + " is not a condition" );

    m_expr = ( IBooleanExpression ) expr;
  }

  IBooleanExpression getExpression()
  {
    return m_expr;
  }

  /**
   * False when a field the query reads can change from one delivery to the next.
   */
  boolean isIdempotent()
  {
    return m_idempotent;
  }

  static String tokenToString( int token )
  {
    if ( token >= 0 && token < TOKENS.length )
      return TOKENS[token];

    if ( token >= 50 && token < 50 + KINDS.length )
      return KINDS[token - 50];

    return "<" + token + ">";
  }

  static QuerySemanticException semanticError( String msg )
  {
    return new QuerySemanticException( msg );
  }

  /**
   * True for an expression that can be a condition: a boolean one, or a dynamic one other than
   * arithmetic (a field or literal that may hold a boolean).
   */
  static boolean isCondition( IExpression expr )
  {
    return expr.typeOf() == 1 || ( expr.typeOf() == 7 && ! ( expr instanceof DynamicArithmetic ) );
  }

  /**
   * The expression reading a field: a string node for a field the format knows as a string, else
   * a dynamic one.
   */
  IExpression field( String name )
    throws QuerySemanticException
  {
    int type;

    try
    {
      type = m_format.typeOf( name );
    }
    catch ( UnsupportedFieldException ufEx )
    {
      throw semanticError( ufEx.getMessage() );
    }

    if ( ! m_format.isIdempotent( name ) )
      m_idempotent = false;

    FieldAccess acc = new FieldAccess( m_format, name );

    return type == 3 ? ( IExpression ) new StringFieldName( name, acc ) : new DynamicFieldName( name, acc );
  }

  /**
   * An operand as a dynamic expression; strings and boolean literals are wrapped. Other boolean
   * expressions (comparisons, AND ...) cannot be operands of a comparison or arithmetic.
   */
  static IDynamicExpression dynamic( IExpression expr )
    throws QuerySemanticException
  {
    if ( expr instanceof IDynamicExpression )
      return ( IDynamicExpression ) expr;

    if ( expr.typeOf() == 3 || expr instanceof BooleanConstant )
      return new WrapDynamicExpression( expr );

    throw semanticError( expr + " cannot be an operand of a comparison or of arithmetic" );
  }

  // ------------------------------------------------------------------ parser

  private PNode parseOr()
    throws QuerySyntaxException
  {
    PNode node = parseAnd();

    while ( accept( OR ) )
      node = new PBinaryExpr( node, OR, parseAnd() );

    return node;
  }

  private PNode parseAnd()
    throws QuerySyntaxException
  {
    PNode node = parseNot();

    while ( accept( AND ) )
      node = new PBinaryExpr( node, AND, parseNot() );

    return node;
  }

  private PNode parseNot()
    throws QuerySyntaxException
  {
    if ( accept( NOT ) )
      return new PUnaryExpr( parseNot(), NOT );

    return parsePredicate();
  }

  /**
   * A comparison, BETWEEN (x >= a AND x <= b), IN (x = 'a' OR x = 'b' ...), LIKE or IS NULL
   * after an arithmetic expression, or that expression alone.
   */
  private PNode parsePredicate()
    throws QuerySyntaxException
  {
    PNode left = parseSum();
    int op = m_tok.m_token;

    if ( op >= EQ && op <= GE )
    {
      next();
      return new PBinaryExpr( left, op, parseSum() );
    }

    if ( accept( IS ) )
    {
      boolean invert = accept( NOT );

      expect( NULL );
      return new PIsNull( fieldName( left, IS ), invert );
    }

    boolean invert = accept( NOT );
    PNode node;

    if ( accept( BETWEEN ) )
    {
      PNode low = parseSum();

      expect( AND );
      node = new PBinaryExpr( new PBinaryExpr( left, GE, low ), AND,
                              new PBinaryExpr( left, LE, parseSum() ) );
    }
    else if ( accept( IN ) )
    {
      PFieldName ident = fieldName( left, IN );

      expect( LPAREN );
      node = new PBinaryExpr( ident, EQ, new PConst( stringLiteral() ) );

      while ( accept( COMMA ) )
        node = new PBinaryExpr( node, OR, new PBinaryExpr( ident, EQ, new PConst( stringLiteral() ) ) );

      expect( RPAREN );
    }
    else if ( accept( LIKE ) )
    {
      PFieldName ident = fieldName( left, LIKE );
      String pattern = ( ( PTokenStringConst ) stringLiteral() ).m_c;

      if ( ! accept( ESCAPE ) )
        return new PLike( ident, invert, pattern );

      String escape = ( ( PTokenStringConst ) stringLiteral() ).m_c;

      if ( escape.length() != 1 )
        throw new QuerySyntaxException( m_tok.m_position, "the escape must be one character" );

      return new PLike( ident, invert, pattern, escape.charAt( 0 ) );
    }
    else if ( invert )
      throw unexpected();
    else
      return left;

    return invert ? new PUnaryExpr( node, NOT ) : node;
  }

  private PNode parseSum()
    throws QuerySyntaxException
  {
    PNode node = parseProduct();

    while ( m_tok.m_token == PLUS || m_tok.m_token == MINUS )
    {
      int op = m_tok.m_token;

      next();
      node = new PBinaryExpr( node, op, parseProduct() );
    }

    return node;
  }

  private PNode parseProduct()
    throws QuerySyntaxException
  {
    PNode node = parseUnary();

    while ( m_tok.m_token == TIMES || m_tok.m_token == DIVIDE )
    {
      int op = m_tok.m_token;

      next();
      node = new PBinaryExpr( node, op, parseUnary() );
    }

    return node;
  }

  private PNode parseUnary()
    throws QuerySyntaxException
  {
    if ( accept( PLUS ) )
      return new PUnaryExpr( parseUnary(), 17 );

    if ( accept( MINUS ) )
      return new PUnaryExpr( parseUnary(), 18 );

    PToken tok = m_tok;

    if ( accept( LPAREN ) )
    {
      PNode node = parseOr();

      expect( RPAREN );
      return node;
    }

    if ( tok.m_token == 50 )
    {
      next();
      return new PFieldName( ( ( PTokenIdent ) tok ).m_ident );
    }

    if ( tok.m_token > 50 || tok.m_token == TRUE || tok.m_token == FALSE )
    {
      next();
      return new PConst( tok );
    }

    throw unexpected();
  }

  private PFieldName fieldName( PNode node, int keyword )
    throws QuerySyntaxException
  {
    if ( node instanceof PFieldName )
      return ( PFieldName ) node;

    throw new QuerySyntaxException( m_tok.m_position, "an identifier must come before " +
                                    tokenToString( keyword ) );
  }

  private PToken stringLiteral()
    throws QuerySyntaxException
  {
    PToken tok = m_tok;

    if ( tok.m_token != 55 )
      throw new QuerySyntaxException( tok.m_position, "a string was expected instead of " + tok );

    next();
    return tok;
  }

  private boolean accept( int token )
    throws QuerySyntaxException
  {
    if ( m_tok.m_token != token )
      return false;

    next();
    return true;
  }

  private void expect( int token )
    throws QuerySyntaxException
  {
    if ( ! accept( token ) )
      throw new QuerySyntaxException( m_tok.m_position, tokenToString( token ) +
                                      " was expected instead of " + m_tok );
  }

  private QuerySyntaxException unexpected()
  {
    return new QuerySyntaxException( m_tok.m_position, "unexpected " + m_tok );
  }

  // ------------------------------------------------------------------ lexer

  /**
   * Reads the next token into m_tok.
   */
  private void next()
    throws QuerySyntaxException
  {
    int len = m_text.length();

    while ( m_pos < len && Character.isWhitespace( m_text.charAt( m_pos ) ) )
      m_pos++;

    int start = m_pos;

    if ( start == len )
    {
      m_tok = new PTokenEOS( start );
      return;
    }

    char ch = m_text.charAt( m_pos++ );
    char ahead = m_pos < len ? m_text.charAt( m_pos ) : 0;

    if ( ch == '\'' )
      m_tok = new PTokenStringConst( string( start ), start );
    else if ( Character.isDigit( ch ) || ( ch == '.' && Character.isDigit( ahead ) ) )
      m_tok = number( start );
    else if ( Character.isJavaIdentifierStart( ch ) )
    {
      while ( m_pos < len && Character.isJavaIdentifierPart( m_text.charAt( m_pos ) ) )
        m_pos++;

      String word = m_text.substring( start, m_pos );

      for ( int i = AND; i < TOKENS.length; i++ )
        if ( Character.isLetter( TOKENS[i].charAt( 0 ) ) && TOKENS[i].equalsIgnoreCase( word ) )
        {
          m_tok = new PToken( i, start );
          return;
        }

      m_tok = new PTokenIdent( word, start );
    }
    else
    {
      int token;

      switch ( ch )
      {
        case '=': token = EQ; break;
        case '<': token = ahead == '>' ? NE : ( ahead == '=' ? LE : LT ); break;
        case '>': token = ahead == '=' ? GE : GT; break;
        case '+': token = PLUS; break;
        case '-': token = MINUS; break;
        case '*': token = TIMES; break;
        case '/': token = DIVIDE; break;
        case '(': token = LPAREN; break;
        case ')': token = RPAREN; break;
        case ',': token = COMMA; break;
        default:
          throw new QuerySyntaxException( start, "unexpected character '" + ch + "'" );
      }

      // <>, <= and >= take two characters
      if ( token == NE || token == LE || token == GE )
        m_pos++;

      m_tok = new PToken( token, start );
    }
  }

  /**
   * The rest of a string literal whose opening quote is read; '' stands for one quote.
   */
  private String string( int start )
    throws QuerySyntaxException
  {
    StringBuffer buf = new StringBuffer();

    while ( true )
    {
      int quote = m_text.indexOf( '\'', m_pos );

      if ( quote < 0 )
        throw new QuerySyntaxException( start, "unterminated string" );

      buf.append( m_text, m_pos, quote );
      m_pos = quote + 1;

      if ( m_pos == m_text.length() || m_text.charAt( m_pos ) != '\'' )
        return buf.toString();

      buf.append( '\'' );
      m_pos++;
    }
  }

  /**
   * A numeric literal in Java's decimal form: an integer (int, or long when it needs to be or
   * ends in L), or with a fraction or exponent an approximate number (float when it ends in F,
   * else double).
   */
  private PToken number( int start )
    throws QuerySyntaxException
  {
    int len = m_text.length();
    boolean exact = true;

    m_pos = start;

    while ( m_pos < len && Character.isDigit( m_text.charAt( m_pos ) ) )
      m_pos++;

    if ( m_pos < len && m_text.charAt( m_pos ) == '.' )
    {
      exact = false;

      do
        m_pos++;
      while ( m_pos < len && Character.isDigit( m_text.charAt( m_pos ) ) );
    }

    if ( m_pos < len && ( m_text.charAt( m_pos ) == 'e' || m_text.charAt( m_pos ) == 'E' ) )
    {
      exact = false;
      m_pos++;

      if ( m_pos < len && ( m_text.charAt( m_pos ) == '+' || m_text.charAt( m_pos ) == '-' ) )
        m_pos++;

      while ( m_pos < len && Character.isDigit( m_text.charAt( m_pos ) ) )
        m_pos++;
    }

    String digits = m_text.substring( start, m_pos );
    char suffix = m_pos < len ? Character.toUpperCase( m_text.charAt( m_pos ) ) : 0;

    if ( suffix == 'L' || suffix == 'F' || suffix == 'D' )
      m_pos++;

    if ( m_pos < len && Character.isJavaIdentifierPart( m_text.charAt( m_pos ) ) )
      throw new QuerySyntaxException( start, "malformed number" );

    try
    {
      if ( suffix == 'F' )
        return new PTokenFloatConst( Float.parseFloat( digits ), start );

      if ( ! exact || suffix == 'D' )
        return new PTokenDoubleConst( Double.parseDouble( digits ), start );

      long val = Long.parseLong( digits );

      if ( suffix != 'L' && val <= Integer.MAX_VALUE )
        return new PTokenIntConst( ( int ) val, start );

      return new PTokenLongConst( val, start );
    }
    catch ( NumberFormatException nfEx )
    {
      throw new QuerySyntaxException( start, "malformed number " + digits );
    }
  }
}
