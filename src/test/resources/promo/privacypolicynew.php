<html><body><h1>Privacy policy</h1><p>Placeholder page of the local promo server.</p></body></html>
