package resources;

/**
 * Resource Id Holder
 */
public final class IdResource
{
	/** Resource ID */
	public static final int resId = 2131297237;
}
