package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Represents an expression that is ambiguous prior to parsing. There exists to
 * allow the parser to create a FilterExpression object without fully knowing it's
 * type or structure. In LDAP a filter can represent a Relationship based expression
 * or a system expression. Without having to determine inside the parser which type
 * to create this class creates a place holder, then during the evaluate() method
 * the resulting appropriate filter expression will be created.
 * <ul>
 *   <li>A SystemExpression is considered an expression that uses a grammar of prefixed
 *       operands such as <code>> + 1</code> to evaluate a statement.</li>
 *
 *   <li>A RelationshipExpression is considered an expression that uses a grammar that
 *       is based upon LDAP style relationship such as <code>var1 1 var2</code></li>
 * </ul>
 */
public class CustomExpression extends FilterExpression
{
    /**
     * The concrete expression classes are loaded by name at evaluation time, so this prefix must
     * match their package.
     */
    private static final String PKG = "com.ibm.di.fc.ldap.filter.model.";
    private static final String SYS_EXPR_CLS = "SystemExpression";
    private static final String REL_EXPR_CLS = "RelationshipExpression";
    protected String fieldname;
    protected Integer operation, val;

    /* Instantiated to a default value if not instantiated by calling classes */
    public String attribute = "";

    // RelationshipExpression specific vars
    protected ArrayList elements;


    public CustomExpression(String name, Object value)
    {
        super(name, value);
    }


    /**
     * A non-empty attribute makes createExpression build a RelationshipExpression from name,
     * attribute and value.
     */
    public CustomExpression(String name, String attribute, Object value)
    {
        this(name, value);
        this.attribute = attribute;
    }


    /**
     * Constructor for a RelationshipExpression type.
     */
    public CustomExpression(ArrayList elements, Object value)
    {
        // The name is null, and the non-null elements list selects the RelationshipExpression
        // path.
        super(null, value);
        this.elements = elements;
    }


    /**
     * Constructor for a SystemExpression type.
     */
    public CustomExpression(String name, Integer operation, Integer val)
    {
        // The value is null. Only the SystemExpression path passes operation and val on.
        this(name, null);
        this.operation = operation;
        this.val = val;
    }


    /**
     * Evaluates the entry provided using the custom expression that can be created
     * during the evaluate() method call.
     */
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // A new concrete expression is built on every call and is not cached. A null result means
        // no constructor matched, and that is reported as a FilterEvaluationException.
        FilterExpression expr = createExpression();
        //The variable needs to be passed to the expression for evaluation
        if(expr != null)expr.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
        if (expr != null)
            return expr.evaluate(e);
        throw new FilterEvaluationException("Unable to construct expression from arguments parsed.");
    }


    /**
     * Calculates the appropriate type of expression to create according to the
     * parameters passed into the constructor. This method will select the type
     * of expression and call the appropriate constructor during evaluation time.
     */
    public FilterExpression createExpression() throws FilterEvaluationException
    {
        //get the correct class name to load
        Class exprClass = null;
        //get the correct parameters to pass to the constructor that is correct
        Object[] params = null;
        try
        {
            //if there are elements then we have a RelationshipExpression
            if (elements != null)
            {
                exprClass = Class.forName(PKG + REL_EXPR_CLS);
                params = new Object[]{elements, this.value};
            }
            else if (attribute != null && !attribute.equals("")) {
                exprClass = Class.forName(PKG + REL_EXPR_CLS);
                params = new Object[] {name, attribute, this.value};
            }
            else // if there are no elements then we have a SystemExpression
            {
                exprClass = Class.forName(PKG + SYS_EXPR_CLS);
                params = new Object[]{name, operation, val};
            }
            FilterExpression result = createInstance(exprClass, params);
            // Sub-expressions added to this placeholder are added to the created expression so
            // that they take part in its evaluation.
            if (this.expressions.size() > 0)
            {
                FilterPartIterator it = (FilterPartIterator) this.expressions.iterator();
                while (it.hasNext())
                {
                    result.addExpression((FilterExpression)it.next());
                }
            }
            return result;
        }
        catch (ClassNotFoundException cnfe)
        {
            // Only the message of the lookup failure is kept.
            throw new FilterEvaluationException(cnfe.getMessage());
        }
    }


    /**
     * Creates an instance of an implenetation of an FilterExpression that is
     * determined by the class of exprClass and the parameter list params.
     */
    private FilterExpression createInstance(Class exprClass, Object[] params)
            throws FilterEvaluationException
    {
        try
        {
            // The first public constructor is used whose parameter count equals params.length and
            // where at least one parameter type equals the exact runtime class of its argument. A
            // parameter declared as Object does not match a String argument.
            Constructor[] ctors = exprClass.getConstructors();
            for (int c = 0; c < ctors.length; c++)
            {
                Constructor ctor = ctors[c];
                Class[] paramTypes = ctor.getParameterTypes();
                if (paramTypes.length == params.length)
                {
                    for (int p = 0; p < paramTypes.length; p++)
                    {
                        Class paramType = paramTypes[p];
                        if (paramType.equals(params[p].getClass()))
                        {
                            return (FilterExpression) ctor.newInstance(params);
                        }
                    }
                }
            }
            // No constructor matched. The caller turns this into an exception.
            return null;
        }
        catch (IllegalAccessException iea)
        {
            throw new FilterEvaluationException(iea.getMessage());
        }
        catch (InstantiationException ie)
        {
            throw new FilterEvaluationException(ie.getMessage());
        }
        catch (InvocationTargetException ite)
        {
            throw new FilterEvaluationException(ite.getMessage());
        }
    }
}
