/**
 * Hash.
 */
public interface Hash extends Digest {
}
