package resources;

/**
 * Resource Id Holder
 */
public final class StringResource
{
	/** Resource ID */
	public static final int resId = 2131821098;
}
