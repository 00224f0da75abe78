// Linked by HSWHTMLGenerator's page wrapper; the page needs no script.
