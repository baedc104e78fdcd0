package packs;

/** Asset pack state shared by the pack session and loader. */
public class PackSource {
}
