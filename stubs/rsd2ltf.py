# Stand-in for the outside converter script rsd2ltf.py: turns plain text files into LTF XML files.
"""Usage: python -W ignore rsd2ltf.py SRC DST --extension EXT --seg_option nltk+linebreak

For each file of SRC whose name ends in EXT, writes DST/DOCID.ltf.xml (DOCID = the file name
less EXT). Segments are split at line breaks and, within a line, after '.', '!' or '?' followed
by a space or the line's end; tokens are words and single punctuation marks. start_char and
end_char are character offsets into the file's text, end inclusive.
"""
import argparse
import os
import re
from xml.sax.saxutils import escape, quoteattr

SENTENCE = re.compile(r'[^\n]*?[.!?](?= |$)|[^\n]+', re.M)
TOKEN = re.compile(r'\w+|[^\w\s]')


def segments(text):
    """Yields (start, end_exclusive) of each non-blank segment, stripped of spaces."""
    for m in SENTENCE.finditer(text):
        seg = m.group()
        if not seg.strip():
            continue
        start = m.start() + len(seg) - len(seg.lstrip())
        end = m.start() + len(seg.rstrip())
        yield start, end


def convert(text, doc_id):
    lines = ['<?xml version="1.0" encoding="UTF-8"?>', '<LCTL_TEXT>',
             '<DOC id=%s>' % quoteattr(doc_id), '<TEXT>']
    for s, (start, end) in enumerate(segments(text)):
        lines.append('<SEG id="segment-%d" start_char="%d" end_char="%d">' % (s, start, end - 1))
        lines.append('<ORIGINAL_TEXT>%s</ORIGINAL_TEXT>' % escape(text[start:end]))
        for t, tok in enumerate(TOKEN.finditer(text, start, end)):
            lines.append('<TOKEN id="token-%d-%d" start_char="%d" end_char="%d">%s</TOKEN>'
                         % (s, t, tok.start(), tok.end() - 1, escape(tok.group())))
        lines.append('</SEG>')
    lines += ['</TEXT>', '</DOC>', '</LCTL_TEXT>']
    return '\n'.join(lines) + '\n'


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('src')
    parser.add_argument('dst')
    parser.add_argument('--extension', default='.txt')
    parser.add_argument('--seg_option', default='nltk+linebreak')
    args = parser.parse_args()
    os.makedirs(args.dst, exist_ok=True)
    for name in sorted(os.listdir(args.src)):
        if not name.endswith(args.extension):
            continue
        doc_id = name[:len(name) - len(args.extension)]
        with open(os.path.join(args.src, name), encoding='utf-8', newline='') as f:
            text = f.read()
        with open(os.path.join(args.dst, doc_id + '.ltf.xml'), 'w', encoding='utf-8') as f:
            f.write(convert(text, doc_id))


if __name__ == '__main__':
    main()
